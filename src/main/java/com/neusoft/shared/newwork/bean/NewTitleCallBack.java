/*
 * Reads the whole response body as a string, logs it at debug level, and maps it with Gson onto a
 * NewsTitleBean; subclasses handle the parsed result.
 */
package com.neusoft.shared.newwork.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class NewTitleCallBack extends Callback<NewsTitleBean> {
    @Override
    public NewsTitleBean parseNetworkResponse(Response response, int id) throws Exception {
        String response1 = response.body().string();
        Log.d("NewsTitleBean",response1);

        NewsTitleBean newsTitleBean = new Gson().fromJson(response1, NewsTitleBean.class);

        return newsTitleBean;
    }
}
