/*
 * Reads the whole response body as a string, logs it at debug level, and maps it with Gson onto a
 * LooperBean; subclasses handle the parsed result.
 */
package com.neusoft.shared.newwork.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LooperCallBack extends Callback<LooperBean> {
    @Override
    public LooperBean parseNetworkResponse(Response response, int id) throws Exception {
        String response1 = response.body().string();
        Log.d("LooperCallBack",response1);

        LooperBean looperBean = new Gson().fromJson(response1, LooperBean.class);

        return looperBean;
    }
}
