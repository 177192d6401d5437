// Backend stand-in (stubs/server): a refused request of the app's backend, sent as success=false.
package com.obdario.yhhd.server;

/** Thrown by a handler; the envelope becomes {success:false, code, msg, response:null}. */
public class ApiError extends RuntimeException {
    public final int code;

    public ApiError(String msg) {
        this(1, msg);
    }

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
