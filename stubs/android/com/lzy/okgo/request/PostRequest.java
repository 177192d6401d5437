// Stand-in for OkGo 2.x (not served): a POST request; its params go in the form body unless upJson is used.
package com.lzy.okgo.request;

public class PostRequest extends BaseBodyRequest<PostRequest> {

    public PostRequest(String url) {
        super("POST", url);
    }
}
