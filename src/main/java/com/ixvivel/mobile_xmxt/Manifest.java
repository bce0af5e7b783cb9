/*
 * Holds one custom permission name as a constant string.
 */
package com.ixvivel.mobile_xmxt;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.ixvivel.mobile_gczl.permission.JPUSH_MESSAGE";
    }
}
