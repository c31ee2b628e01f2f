// Stand-in for the web service platform: the marker of a logic module that the web layer calls.
package com.hp.tpd.share.logic.module;

public interface LogicModule {
}
