/*
 * Reads the whole response body as a string, logs it, maps it with Gson onto a MyVideoBean, and
 * logs the size of its video list.
 */
package com.neusoft.shared.newwork.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class VideoCallBack extends Callback<MyVideoBean>  {
    @Override
    public MyVideoBean parseNetworkResponse(Response response, int id) throws Exception {
        String response1 = response.body().string();
        Log.d("VideoCallBack",response1);

        MyVideoBean videoBean = new Gson().fromJson(response1, MyVideoBean.class);

        // Dereferences the parsed list, so a body that parses to null or has no video list throws
        // here, out of the method.
        Log.d("VideoCallBack","bean.getVideoslist().size():"+videoBean.getVideoslist().size());

        return videoBean;
    }
}
