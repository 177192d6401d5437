package com.obdario.yhhd.driver.callback;

import com.google.gson.Gson;
import com.obdario.yhhd.driver.bean.AppVersionInfo;
import com.obdario.yhhd.driver.bean.BaseResult;

import org.junit.Test;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JsonCallbackTest {

    private static Response response(String json) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build();
    }

    @Test
    public void typedSubclassGetsTheBean() throws Exception {
        JsonCallback<BaseResult<AppVersionInfo>> callback = new JsonCallback<BaseResult<AppVersionInfo>>() {
            @Override
            public void onSuccess(BaseResult<AppVersionInfo> result, Call call, Response response) {
            }
        };
        BaseResult<AppVersionInfo> result = callback.convertSuccess(response("{\"success\":true,\"code\":0,\"msg\":\"操作成功\","
                + "\"response\":{\"hasNewVersion\":2,\"showVersion\":\"4.5.0\"}}"));
        assertTrue(result.isSuccess());
        assertEquals("4.5.0", result.getResponse().getShowVersion());
        assertTrue(result.getResponse().needForceUpdate());
    }

    @Test
    public void rawSubclassGetsEnvelopeWithJsonTree() throws Exception {
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
            }
        };
        BaseResult result = (BaseResult) callback.convertSuccess(response("{\"success\":false,\"code\":2,\"msg\":\"请先缴纳保证金\","
                + "\"response\":{\"paymentURL\":\"pay\"}}"));
        assertFalse(result.isSuccess());
        assertEquals(2, result.getCode());
        assertEquals("请先缴纳保证金", result.getMsg());
        // The presenters re-serialise the untyped response to look for their keys.
        assertEquals("{\"paymentURL\":\"pay\"}", new Gson().toJson(result.getResponse()));
    }
}
