/*
 * Reads the whole response body as a string, logs it at debug level, and maps it with Gson onto a
 * MyNewsBean; subclasses handle the parsed result.
 */
package com.neusoft.shared.newwork.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class NewsCallBack extends Callback<MyNewsBean> {
    @Override
    public MyNewsBean parseNetworkResponse(Response response, int id) throws Exception {
        String response1 = response.body().string();
        Log.d("NewsCallBack",response1);

        MyNewsBean newsBean = new Gson().fromJson(response1, MyNewsBean.class);



        return newsBean;
    }
}
