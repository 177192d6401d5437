/*
 * Holds the name of the custom permission string used for push messages.
 */
package com.obdario.yhhd.driver;

public final class Permissions {
    public static final class PushPermission {
        public static final String PUSH_MESSAGE_PERMISSION =
                "com.obdario.yhhd.driver.permission.JPUSH_MESSAGE";
    }
}
