/*
 * Static helpers for unit and colour conversion, time formatting and comparison, the app's own
 * version, and checking for and opening the apps named by QQ and WEIXIN. Every package lookup goes
 * through getPackageInfo, which turns a missing package into null. The version helpers then fall
 * back to 0 or "", and the availability checks to false, instead of throwing.
 */
package com.example.app.huitao.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.example.app.huitao.base.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AndroidUtils {

    /**
     * Package names that the availability checks and the open helpers below look up.
     */
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WEIXIN = "com.tencent.mm";

    /**
     * The colour value of a colour resource.
     */
    public static int getColorWithResult(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * dp to px with the application's display density.
     */
    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.0, so the result is 28 px rather than 27 from plain truncation.
        return (int) (dp * MyApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDeviceWidth(Context context) {
        // Pixels in the current orientation, so the value changes when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Formats a time in ms with a SimpleDateFormat pattern, e.g. "yyyy年MM月dd日".
     */
    public static String convertToTime(Long time, String pattern) {
        // A fresh formatter per call, in the default locale and time zone, because
        // SimpleDateFormat must not be shared across threads; a null time throws when it is
        // unboxed.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * Now in ms on the same (server-corrected) clock as NetConstants.getNowTimestamp, so page
     * times started here and ended by NetConstants.addPageTime agree.
     */
    public static long getCurrentTime() {
        return NetConstants.getNowTimestamp();
    }

    /**
     * Whether two times in ms fall on the same local calendar day.
     */
    public static boolean isSameDate(long time1, long time2) {
        // Both calendars use the default time zone. 23:59 and 00:01 the next day differ in
        // DAY_OF_YEAR, so they are not the same date, and checking the year too keeps 1 January of
        // two different years apart.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The app's versionCode, 0 when the lookup fails.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The app's versionName, "" when the lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isQQClientAvailable(Context context) {
        return getPackageInfo(context, QQ) != null;
    }

    public static boolean isWeixinAvilible(Context context) {
        return getPackageInfo(context, WEIXIN) != null;
    }

    public static void openQQ(Context context) {
        open(context, QQ, "com.tencent.mobileqq.activity.SplashActivity");
    }

    public static void openWeixin(Context context) {
        open(context, WEIXIN, "com.tencent.mm.ui.LauncherUI");
    }

    // Starts the app's launcher screen; without a launch intent, its usual main activity.
    private static void open(Context context, String pkg, String mainActivity) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(pkg, mainActivity));
        }
        // Lets any Context, including one that is not an activity, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the package is missing, the explicit component cannot be found and startActivity
        // throws ActivityNotFoundException, so check isQQClientAvailable or isWeixinAvilible
        // first.
        context.startActivity(intent);
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            // Flags 0 asks for the basic record only; from Android 11, another app's package must
            // also be declared visible in the manifest, or it reads as not found.
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
