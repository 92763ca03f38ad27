// Stand-in for okhttputils 2.6.x (com.zhy:okhttputils): a callback that hands over the reply body as text.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/**
 * Gives the reply body as a String.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
