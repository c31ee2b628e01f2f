// Stand-in for the web service platform: the user's preferences, read from Java system properties.
package com.hp.tpd.share.preferences;

public class UserPreferences {

	public static String getPreferenceValue(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}
}
