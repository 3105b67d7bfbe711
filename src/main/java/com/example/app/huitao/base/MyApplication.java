package com.example.app.huitao.base;

import android.app.Application;
import android.content.Context;

/**
 * The session state: the signed-in user's id (0 when signed out), openId, balance in points
 * (1 point = 0.01 yuan) and the server time offset (server time minus local time, in ms) that
 * NetConstants.getNowTimestamp adds; getContext()/getsContext() give the application context.
 *
 * The application itself is the nested class App (manifest: android:name=".base.MyApplication$App"):
 * against org.robolectric:android-all, which keeps the framework's hidden members, a static
 * getUserId() cannot sit in a subclass of Application, because ContextWrapper has a hidden
 * instance getUserId().
 */
public class MyApplication {

    private static Context sContext;
    private static int userId;
    private static int mayPoint;
    private static String openId;
    private static long timestamp;

    /**
     * The manifest's application: keeps its context for getContext().
     */
    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            sContext = getApplicationContext();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getsContext() {
        return sContext;
    }

    public static int getUserId() {
        return userId;
    }

    public static void setUserId(int userId) {
        MyApplication.userId = userId;
    }

    public static int getMayPoint() {
        return mayPoint;
    }

    public static void setMayPoint(int mayPoint) {
        MyApplication.mayPoint = mayPoint;
    }

    public static String getOpenId() {
        return openId;
    }

    public static void setOpenId(String openId) {
        MyApplication.openId = openId;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    public static void setTimestamp(long timestamp) {
        MyApplication.timestamp = timestamp;
    }
}
