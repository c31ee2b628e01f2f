// Stand-in for the arrays' client API: a user's role in a domain, such as super, edit or browse.
package com.tpd.inform.data.user;

public class TPDUserRole {

	private String name;

	public String getName() {
		return name;
	}
}
