// Stand-in for OkGo 2.x (not served): a PUT request; its params go in the form body unless upJson is used.
package com.lzy.okgo.request;

public class PutRequest extends BaseBodyRequest<PutRequest> {

    public PutRequest(String url) {
        super("PUT", url);
    }
}
