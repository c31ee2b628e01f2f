// Stand-in for the web service platform: the level of an extended error message.
package com.hp.tpd.share.chrp.errors;

public enum MessageLevel {
	ERROR
}
