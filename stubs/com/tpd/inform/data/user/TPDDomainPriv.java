// Stand-in for the arrays' client API: one domain privilege of an array user.
package com.tpd.inform.data.user;

public class TPDDomainPriv {

	private String domain;
	private TPDUserRole userRole;

	public String getDomain() {
		return domain;
	}

	public TPDUserRole getUserRole() {
		return userRole;
	}
}
