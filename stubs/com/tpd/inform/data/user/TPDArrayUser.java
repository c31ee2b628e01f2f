// Stand-in for the arrays' client API: the session's user on one array.
package com.tpd.inform.data.user;

import java.util.ArrayList;
import java.util.List;

public class TPDArrayUser {

	private String name;
	private List<TPDDomainPriv> domainPriv = new ArrayList<>();

	public String getName() {
		return name;
	}

	public List<TPDDomainPriv> getDomainPriv() {
		return domainPriv;
	}
}
