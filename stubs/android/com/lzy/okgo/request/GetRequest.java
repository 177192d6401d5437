// Stand-in for OkGo 2.x (not served): a GET request; its params go in the query string.
package com.lzy.okgo.request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super("GET", url);
    }
}
