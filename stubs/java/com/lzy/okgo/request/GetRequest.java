// Stand-in for OkGo (com.lzy.okgo): a GET request by URL.
package com.lzy.okgo.request;

public class GetRequest<T> {

    public final String url;

    public GetRequest(String url) {
        this.url = url;
    }
}
