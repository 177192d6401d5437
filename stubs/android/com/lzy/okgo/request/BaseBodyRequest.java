// Stand-in for OkGo 2.x (not served): a request with a body, a form of its params or a JSON text.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BaseBodyRequest<R extends BaseBodyRequest<R>> extends BaseRequest<R> {

    private static final MediaType JSON = MediaType.get("application/json;charset=utf-8");

    private String json;

    protected BaseBodyRequest(String method, String url) {
        super(method, url);
    }

    /**
     * Sends the text as a JSON body; the params then go in the query string.
     */
    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    @Override
    protected RequestBody body(HttpUrl.Builder url) {
        if (json != null) {
            super.body(url);
            return RequestBody.create(JSON, json);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        return form.build();
    }
}
