/*
 * Gives the device an identifier by trying sources in turn and falling back to a random id that is
 * kept in HuitaoPreferences, so later calls return the same value. getVersionCode only forwards to
 * AndroidUtils.
 */
package com.example.app.huitao.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DevicesUtils {

    private static final String DEVICEID = "deviceId";

    /**
     * The device's IMEI; without it (no permission, no phone) ANDROID_ID; without that a random id
     * made once and kept in the preferences.
     */
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId needs the phone-state permission; without it a SecurityException is
                // thrown, which is caught below.
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            id = null;
        }
        if (isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (isEmpty(id)) {
            // Reached only when both system ids are null or empty; the id read or saved here is
            // what later calls return.
            HuitaoPreferences preferences = new HuitaoPreferences(context);
            id = preferences.getString(DEVICEID);
            if (isEmpty(id)) {
                // 32 hex characters: the UUID's 36-character text with its four dashes removed.
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.saveString(DEVICEID, id);
            }
        }
        return id;
    }

    public static int getVersionCode(Context context) {
        return AndroidUtils.getVersionCode(context);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
