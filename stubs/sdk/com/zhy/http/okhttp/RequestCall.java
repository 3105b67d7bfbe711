// Stand-in for the okhttputils library: runs a built request asynchronously on the shared okhttp3
// client and answers the callback on the Android main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** A transport failure or a non-2xx answer goes to onError, a 2xx body to onResponse. */
    public void execute(final StringCallback callback) {
        // No onBefore or onAfter call surrounds the request here, and the id is always 0.
        // okhttputils calls both hooks around every request and passes the id set on the builder.
        OkHttpUtils.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        error(call, new IOException("HTTP " + response.code() + " for " + request.url()));
                        return;
                    }
                    final String text = body.string();
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(text, 0);
                        }
                    });
                } catch (IOException e) {
                    error(call, e);
                }
            }

            private void error(final Call call, final Exception e) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
