// Stand-in for OkGo 2.x (not served): the request callback; the request calls it on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /**
     * Runs on the caller's thread inside execute(), before the call is sent.
     */
    public void onBefore(BaseRequest request) {
    }

    /**
     * Turns a 2xx response into the result; runs on the worker thread. A thrown exception is
     * reported through onError.
     */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    /**
     * Last call of every request: (t, null) after onSuccess, (null, e) after onError.
     */
    public void onAfter(T t, Exception e) {
    }
}
