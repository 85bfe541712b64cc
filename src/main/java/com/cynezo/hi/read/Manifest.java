/*
 * Holds one permission name string as a constant in a nested class.
 */
package com.cynezo.hi.read;

public final class Manifest {
    public static final class permission {
        /**
         * 适配推送
         */
        public static final String read = "getui.permission.GetuiService.com.cynezo.hi.read";
    }
}
