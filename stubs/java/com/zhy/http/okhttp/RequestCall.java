// Stand-in for okhttputils 2.6.x (com.zhy:okhttputils): the built request, run by execute(Callback).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

/**
 * One built request; execute runs it asynchronously.
 */
public class RequestCall {

    /** The id handed to every callback; callers never set one. */
    private static final int ID = 0;

    private final OkHttpRequestBuilder builder;

    RequestCall(OkHttpRequestBuilder builder) {
        this.builder = builder;
    }

    public <T> void execute(Callback<T> callback) {
        Request request;
        try {
            request = builder.newRequest();
        } catch (IllegalArgumentException e) {
            // A URL okhttp can't parse is reported like any other failed request.
            OkHttpUtils.getInstance().sendError(callback, null, e, ID);
            return;
        }
        OkHttpUtils.getInstance().enqueue(request, callback, ID);
    }
}
