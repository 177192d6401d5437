/*
 * Marker exception that uninstall throws on the main looper to end CrashHandler's restart loop.
 */
package com.obdario.yhhd.driver.core;

final class QuitException extends RuntimeException {
    public QuitException(String msg) {
        super(msg);
    }
}
