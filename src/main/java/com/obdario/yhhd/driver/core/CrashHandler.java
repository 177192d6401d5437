/*
 * Keeps the app running after uncaught exceptions instead of letting the process die. init
 * installs two catchers: a loop posted onto the main looper that re-enters Looper.loop whenever a
 * message throws, and a default uncaught-exception handler for every other thread. Both send the
 * throwable to one shared callback, which looks up the package info, formats the stack trace and
 * calls onCrash. uninstall reverses this by dropping the callback, restoring the saved default
 * handler and posting a QuitException that ends the main-thread loop.
 */
package com.obdario.yhhd.driver.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 程序的Crash处理类
 */
public final class CrashHandler {

    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Guards against installing twice; init and uninstall flip it while holding the instance lock.
     */
    private boolean installed = false;
    /**
     * Shared by both catchers; uninstall sets it to null, which turns any catch that is still
     * active into a no-op.
     */
    private UncaughtCallback callback = new UncaughtCallback() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            verifyPackage(context);
            logStackTrace(ex);
            onCrash();
        }
    };

    /**
     * CrashHandler实例
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
    }

    public synchronized void init(Context context) {
        // The context is replaced on every call, even on a repeat call that returns early, and
        // verifyPackage later reads this field.
        this.context = context;
        if (installed) {
            return;
        }

        installed = true;

        // Keeps the main looper running after an exception; a QuitException ends it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        // Only the exception posted by uninstall leaves the loop; returning hands
                        // control back to the outer looper.
                        if (e instanceof QuitException) {
                            return;
                        }
                        if (callback != null) {
                            callback.uncaughtException(Looper.getMainLooper().getThread(), e);
                        }
                    }
                }
            }
        });

        // Saved so uninstall can put it back; the replacement below never calls it, so the
        // previous handler sees no crashes while this one is installed.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                if (callback != null) {
                    callback.uncaughtException(thread, ex);
                }
            }
        });
    }

    /**
     * Looks up the package's activity list and discards both the result and any failure, so a
     * lookup error cannot interrupt the crash path.
     */
    private void verifyPackage(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
        }
    }

    /**
     * printStackTrace already writes the Caused by chain, so the loop prints each cause again in
     * full; with one cause, the text holds the outer trace with its cause, followed by the cause's
     * trace on its own.
     */
    private void logStackTrace(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        Throwable cause = ex;
        cause.printStackTrace(pw);
        cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        String exceptionStackTrace = sw.toString();
        pw.close();
    }

    private void onCrash() {
    }

    /**
     * 结束
     */
    public synchronized void uninstall() {
        if (!installed) {
            return;
        }
        // The callback is cleared before the quit is posted, so an exception raised in between is
        // swallowed rather than reported.
        installed = false;
        callback = null;
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Thrown from a posted message, this escapes the nested Looper.loop and is the one
                // throwable on which the main-thread loop returns instead of restarting.
                throw new QuitException("Quit Cockroach.....");
            }
        });
    }

    /**
     * For main-thread errors, the thread passed in is the main looper's thread.
     */
    public interface UncaughtCallback {
        void uncaughtException(Thread t, Throwable e);
    }
}
