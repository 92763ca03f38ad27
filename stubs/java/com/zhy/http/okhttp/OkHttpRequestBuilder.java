// Stand-in for okhttputils 2.6.x (com.zhy:okhttputils): the request builder behind get() and post().
package com.zhy.http.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Collects url, tag and params for one GET or form POST.
 */
public class OkHttpRequestBuilder {

    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String url;
    private Object tag;

    OkHttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** The tag that OkHttpUtils.cancelTag matches. */
    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public OkHttpRequestBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Throws IllegalArgumentException when okhttp can't parse the URL. */
    Request newRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (post) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.add(param.getKey(), param.getValue());
            }
            return builder.url(url).post(body.build()).build();
        }
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.url(query.build()).build();
    }
}
