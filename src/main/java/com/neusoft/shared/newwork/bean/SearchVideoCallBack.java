/*
 * Reads the whole response body as a string, logs it, maps it with Gson onto a SearchVideoBean,
 * and logs the size of its video list.
 */
package com.neusoft.shared.newwork.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class SearchVideoCallBack extends Callback<SearchVideoBean> {
    @Override
    public SearchVideoBean parseNetworkResponse(Response response, int id) throws Exception {
        String response1 = response.body().string();
        Log.d("VideoCallBack",response1);

        SearchVideoBean videoBean = new Gson().fromJson(response1, SearchVideoBean.class);

        // Dereferences the parsed list, so a body that parses to null or has no video list throws
        // here, out of the method.
        Log.d("VideoCallBack","bean.getVideoslist().size():"+videoBean.getVideoslist().size());

        return videoBean;
    }
}
