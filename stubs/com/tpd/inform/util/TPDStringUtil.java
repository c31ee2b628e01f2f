// Stand-in for the arrays' client API: string helpers.
package com.tpd.inform.util;

public class TPDStringUtil {

	/** True when both are equal after trimming; null and blank count as equal to each other. */
	public static boolean nullOrEmptyTrimEquals(String a, String b) {
		return (a == null ? "" : a.trim()).equals(b == null ? "" : b.trim());
	}
}
