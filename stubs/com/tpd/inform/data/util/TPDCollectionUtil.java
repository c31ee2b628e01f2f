// Stand-in for the arrays' client API: collection helpers.
package com.tpd.inform.data.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TPDCollectionUtil {

	@SafeVarargs
	public static <T> List<T> create(T... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	public static boolean nullOrEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
