// Backend stand-in (stubs/server): one request to the app's backend, as its handlers read it.
package com.obdario.yhhd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

/** Verb, path, merged query/form params, path variables and the JSON body of one request. */
public class Req {
    public final String verb;
    /** The path relative to /app/, e.g. "order/detail/123". */
    public final String path;
    final Backend backend;
    private final Map<String, String> params;
    private final Map<String, String> vars;
    private final String body;
    String msg = "操作成功";

    Req(Backend backend, String verb, String path, Map<String, String> params, Map<String, String> vars, String body) {
        this.backend = backend;
        this.verb = verb;
        this.path = path;
        this.params = params;
        this.vars = vars;
        this.body = body;
    }

    /** A query or form parameter, URL-decoded; null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** An integer parameter; {@code def} when absent or empty. */
    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误：" + name);
        }
    }

    /** The JSON body sent by upJson; null when the request has none. */
    public JsonElement json() {
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        try {
            return new JsonParser().parse(body);
        } catch (JsonParseException e) {
            throw new ApiError("请求数据格式错误");
        }
    }

    /** A path variable bound by {name} in the route. */
    public String var(String name) {
        return vars.get(name);
    }

    /** Replaces the envelope's msg of a successful answer. */
    public void msg(String msg) {
        this.msg = msg;
    }

    /** The driver that the {@code token} param belongs to, or code 401. */
    public JsonObject driver() {
        String token = param("token");
        JsonObject d = token == null || token.isEmpty() ? null : backend.find("drivers", "token", token);
        if (d == null) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        return d;
    }

    /** The driver of the token, who must be the one the {@code idParam} param names. */
    public JsonObject driver(String idParam) {
        JsonObject d = driver();
        if (!Backend.str(d, "userId").equals(param(idParam))) {
            throw new ApiError("用户信息不匹配");
        }
        return d;
    }

    /** One page of rows as the app's PageList, from pageNum (from 1) and pageSize (default 10). */
    public JsonObject page(List<JsonElement> rows) {
        int pageNum = Math.max(1, intParam("pageNum", 1));
        int pageSize = Math.max(1, intParam("pageSize", 10));
        int total = rows.size();
        JsonArray target = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(total, pageNum * pageSize); i++) {
            target.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("target", target);
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        page.addProperty("size", target.size());
        page.addProperty("pages", (total + pageSize - 1) / pageSize);
        page.addProperty("total", total);
        return page;
    }
}
