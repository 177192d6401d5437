// Stand-in for OkGo 2.x (not served): a DELETE request; its params go in the query string.
package com.lzy.okgo.request;

public class DeleteRequest extends BaseRequest<DeleteRequest> {

    public DeleteRequest(String url) {
        super("DELETE", url);
    }
}
