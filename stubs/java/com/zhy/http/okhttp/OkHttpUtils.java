// Stand-in for okhttputils 2.6.x (com.zhy:okhttputils), which no registry serves: only the members this app calls.
// It hands each request to okhttp3 and calls back on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point: request builders, one shared OkHttpClient and cancelling by tag.
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The calls that have not reported to their callback yet. */
    private final List<Call> calls = new ArrayList<>();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /** A GET; its params go into the query string. */
    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder(false);
    }

    /** A POST; its params are sent as a form body. */
    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder(true);
    }

    /**
     * Cancels every call with this tag that has not reported yet, running or with its reply on the
     * way to the main thread. A cancelled call reports nothing to its callback.
     */
    public void cancelTag(Object tag) {
        synchronized (calls) {
            for (Call call : calls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Enqueues the request; the reply is parsed on okhttp's worker thread, and the result or the
     * error (non-2xx reply, IOException, parse exception) goes to the callback on the main thread.
     */
    <T> void enqueue(Request request, final Callback<T> callback, final int id) {
        Call call = client.newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("HTTP " + response.code() + " for " + call.request().url()), id);
                        return;
                    }
                    sendResponse(callback, call, callback.parseNetworkResponse(response, id), id);
                } catch (Exception e) {
                    sendError(callback, call, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** call is null when no call could be made (the URL did not parse). */
    <T> void sendError(final Callback<T> callback, final Call call, final Exception e, final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call == null || reported(call)) {
                    callback.onError(call, e, id);
                }
            }
        });
    }

    private <T> void sendResponse(final Callback<T> callback, final Call call, final T result, final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reported(call)) {
                    callback.onResponse(result, id);
                }
            }
        });
    }

    /** Takes the call off the pending list; false when it was cancelled. */
    private boolean reported(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
        return !call.isCanceled();
    }
}
