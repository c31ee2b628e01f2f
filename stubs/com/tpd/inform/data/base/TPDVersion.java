// Stand-in for the arrays' client API: an array's software version.
package com.tpd.inform.data.base;

public class TPDVersion {

	private String version;

	@Override
	public String toString() {
		return version;
	}
}
