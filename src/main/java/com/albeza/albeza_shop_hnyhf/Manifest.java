/*
 * Holds the app's push-message permission name as a constant string.
 */
package com.albeza.albeza_shop_hnyhf;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.albeza.albeza_shop_hnyhf.permission.JPUSH_MESSAGE";
    }
}
