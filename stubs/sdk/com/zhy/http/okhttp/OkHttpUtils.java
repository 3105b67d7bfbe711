// Stand-in for the okhttputils library: the entry point of a form POST, handing on to okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * CLIENT is a default OkHttpClient that cannot be replaced, whereas okhttputils lets the app
 * supply its own client through initClient.
 */
public class OkHttpUtils {

    /** The one client every request goes through. */
    static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
