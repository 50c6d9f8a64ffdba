/*
 * Holds the app's custom permission name as a constant.
 */
package com.torrovel;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.torrovel.permission.JPUSH_MESSAGE";
    }
}
