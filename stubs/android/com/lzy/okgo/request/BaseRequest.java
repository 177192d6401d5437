// Stand-in for OkGo 2.x (not served): a request's params and tag, sent asynchronously through OkHttp 3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {

    private final String method;

    private final String url;

    /**
     * Params in the order given; a key given again replaces its value. Null values are not sent.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    private Object tag;

    protected BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /**
     * Puts the params in the query string and sends no body; body requests override this.
     */
    protected RequestBody body(HttpUrl.Builder url) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return null;
    }

    /**
     * Calls onBefore at once, then sends the request; onSuccess or onError, then onAfter, follow on
     * the main thread unless the call was cancelled.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Handler main = new Handler(Looper.getMainLooper());
        final Call call;
        try {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            RequestBody body = body(httpUrl);
            call = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder()
                    .url(httpUrl.build()).method(method, body).tag(tag).build());
        } catch (final IllegalArgumentException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                    callback.onAfter(null, e);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(main, call, null, e, callback);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T t = callback.convertSuccess(response);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) {
                                callback.onSuccess(t, call, response);
                                callback.onAfter(t, null);
                            }
                        }
                    });
                } catch (Exception e) {
                    postError(main, call, response, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void postError(Handler main, final Call call, final Response response,
                                      final Exception e, final AbsCallback<T> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onError(call, response, e);
                    callback.onAfter(null, e);
                }
            }
        });
    }
}
