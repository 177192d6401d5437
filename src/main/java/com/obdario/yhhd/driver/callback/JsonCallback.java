/*
 * Converts an OkGo response body to T with Gson, taking the target type from the subclass's
 * generic superclass.
 */
package com.obdario.yhhd.driver.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.obdario.yhhd.driver.bean.BaseResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 用Gson把响应解析成子类声明的类型，如 new JsonCallback&lt;BaseResult&lt;OrderInfo&gt;&gt;(){}。
 * 子类未声明类型时解析为BaseResult，其response为Gson的Map/List。
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        Type superType = getClass().getGenericSuperclass();
        Type type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : BaseResult.class;
        // string() reads and consumes the body, so this conversion can run once per response.
        return new Gson().fromJson(response.body().string(), type);
    }
}
