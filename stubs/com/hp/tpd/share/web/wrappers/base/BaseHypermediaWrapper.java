// Stand-in for the web service platform: the base of JSON response wrappers.
package com.hp.tpd.share.web.wrappers.base;

public abstract class BaseHypermediaWrapper {
}
