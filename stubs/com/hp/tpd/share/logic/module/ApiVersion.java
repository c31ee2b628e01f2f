// Stand-in for the web service platform: the API versions named by the X-API-Version header.
package com.hp.tpd.share.logic.module;

import com.hp.tpd.share.BaseException;

public enum ApiVersion {
	V1;

	public static final ApiVersion LATEST = V1;

	/** No header means the latest version. */
	public static ApiVersion mapVersion(String header) throws BaseException {
		if (header == null) {
			return LATEST;
		}
		for (ApiVersion version : values()) {
			if (header.trim().equals(String.valueOf(version.ordinal() + 1))) {
				return version;
			}
		}
		throw new BaseException("Unknown API version: " + header, 400);
	}
}
