/*
 * Builds request URLs and the parameter map that every call shares, and makes the two kinds of
 * server call in this layer. loginAndRegister copies the stored login history into a request and
 * stores the server's answer in MyApplication. The statistics reports post their data and ignore
 * the answer. Every timestamp sent is the device clock plus the offset held in MyApplication, so
 * requests and page-time reports share one corrected clock. SERVER is a mutable static that is
 * read on each URL call, so changing it redirects all later requests.
 */
package com.example.app.huitao.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.listener.ShareListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * The server address (a setting, the system property "huitao.server"), the common request
 * parameters, the server-corrected clock, sign-in registration and the click/page-time reports.
 */
public class NetConstants {

    /**
     * Read once when the class loads; System.getProperty returns the default when the property is
     * unset.
     */
    public static String SERVER = System.getProperty("huitao.server", "http://127.0.0.1:18765/");

    public static String getUrl(String path) {
        // The path is appended as is: with the default SERVER, which ends in a slash, a path with
        // no leading slash such as "a/b" gives exactly one slash between them.
        return SERVER + path;
    }

    /**
     * The statistics (handle) part of the same server.
     */
    public static String getHandleUrl(String path) {
        return SERVER + "statistics/" + path;
    }

    /**
     * A new mutable map of the parameters every request carries; callers add or overwrite theirs.
     * openId is left out while nobody is signed in.
     */
    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // String.valueOf sends whatever MyApplication holds, whether or not anyone is signed in.
        params.put("userId", String.valueOf(MyApplication.getUserId()));
        if (MyApplication.getOpenId() != null) {
            params.put("openId", MyApplication.getOpenId());
        }
        params.put("phoneType", "0");
        params.put("version", String.valueOf(AndroidUtils.getVersionCode(MyApplication.getContext())));
        // Each call stamps the time anew, so two maps built at different moments carry different
        // timestamps.
        params.put("timestamp", getTimestamp());
        return params;
    }

    /**
     * Now in ms, corrected by the server offset that the init call stores.
     */
    public static long getNowTimestamp() {
        // MyApplication.getTimestamp holds an offset, not a time: with a device clock of 1,000,000
        // and an offset of -2,000, this returns 998,000.
        return System.currentTimeMillis() + MyApplication.getTimestamp();
    }

    /**
     * getNowTimestamp() in ms, as text.
     */
    public static String getTimestamp() {
        return String.valueOf(getNowTimestamp());
    }

    /**
     * getNowTimestamp() in whole seconds, as text.
     */
    public static String getTimestampSec() {
        // Integer division drops the remainder: 1,699,999 ms gives "1699".
        return String.valueOf(getNowTimestamp() / 1000);
    }

    /**
     * Registers the stored login history (HuitaoPreferences.getLoginHistory: openId, nick,
     * avatarUrl, openSid, deviceId, ...) with the server; on success sets userId, openId and the
     * balance and answers 1, otherwise 2 (also at once when no sign-in is stored).
     */
    public static void loginAndRegister(Activity activity, final ShareListener listener) {
        Map<String, String> history = new HuitaoPreferences(activity).getLoginHistory();
        // Without a stored openId the listener is called at once on the caller's thread, and no
        // request is made.
        if (history == null || history.get("openId") == null) {
            listener.shareResult(2);
            return;
        }
        Map<String, String> params = getParams();
        // The raw cast lets values of any type be copied. Null values are skipped, and every other
        // value becomes its String.valueOf text, overwriting any common parameter with the same
        // key.
        for (Map.Entry<String, ?> entry : ((Map<String, ?>) history).entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Kept because the server may leave openId out of its answer; the stored one is set in
        // that case.
        final String storedOpenId = params.get("openId");
        OkHttpUtils.post().url(getUrl("newhuitao/loginAndRegister")).params(params).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject data = JSON.parseObject(response).getJSONObject("data");
                // A response with no data object counts as a failure.
                if (data == null) {
                    listener.shareResult(2);
                    return;
                }
                // getIntValue gives 0 for a missing key, so a data object without userId sets the
                // userId to 0; the same holds for point.
                MyApplication.setUserId(data.getIntValue("userId"));
                MyApplication.setMayPoint(data.getIntValue("point"));
                String openId = data.getString("openId");
                MyApplication.setOpenId(openId != null ? openId : storedOpenId);
                listener.shareResult(1);
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
                listener.shareResult(2);
            }

            @Override
            public void onError(Request request, Exception e) {
                listener.shareResult(2);
            }
        });
    }

    /**
     * Reports a click on the element numbered code.
     */
    public static void addClick(Context context, int code) {
        Map<String, String> params = getParams();
        params.put("code", String.valueOf(code));
        // DevicesUtils.getImei may read preferences, or make and store an id on first use.
        params.put("deviceId", DevicesUtils.getImei(context));
        post(getHandleUrl("click/addClick"), params);
    }

    /**
     * Reports the time spent on page pageType, from start (getNowTimestamp() when the page showed)
     * to now.
     */
    public static void addPageTime(Context context, long start, int pageType) {
        Map<String, String> params = getParams();
        params.put("startTime", String.valueOf(start));
        params.put("endTime", getTimestamp());
        params.put("pageType", String.valueOf(pageType));
        // endTime is taken from the same corrected clock that start is expected to come from, so
        // the difference is the time spent on the page.
        params.put("deviceId", DevicesUtils.getImei(context));
        post(getHandleUrl("page/addPageTime"), params);
    }

    // Reports are fire and forget: answers and failures are ignored.
    private static void post(String url, Map<String, String> params) {
        OkHttpUtils.post().url(url).params(params).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }
}
