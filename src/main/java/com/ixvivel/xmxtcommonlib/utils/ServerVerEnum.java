package com.ixvivel.xmxtcommonlib.utils;

/**
 * Which server ServerConst talks to: the release host or the local (debug) one.
 */
public enum ServerVerEnum {
    XmxtReleaseNewHost, XmxtLocalNewHost
}
