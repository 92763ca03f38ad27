/*
 * Reads the HTTP response body and maps it with Gson onto a HeadBean; subclasses stay abstract and
 * supply the success and error handling.
 */
package com.neusoft.shared.newwork.bean;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class HeadCallback extends Callback<HeadBean> {
    @Override
    public HeadBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        HeadBean headBean = new Gson().fromJson(string, HeadBean.class);
        return headBean;
    }
}
