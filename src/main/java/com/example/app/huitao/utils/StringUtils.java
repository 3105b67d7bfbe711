/*
 * Small text helpers: money formatting from points, joining, copying to the clipboard, and regex
 * checks for e-mail addresses and mobile numbers. Both patterns are compiled once, and the checks
 * use matches(), so the whole string has to fit.
 */
package com.example.app.huitao.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Points (1 point = 0.01 yuan; prices in fen count the same) as yuan with two decimals,
     * e.g. 1234 gives "12.34".
     */
    public static String remainPointToYuan(double point) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale; 5 gives
        // "0.05" and -150 gives "-1.50".
        return String.format(Locale.US, "%.2f", point / 100);
    }

    /**
     * The parts joined with sep; a null part reads "null".
     */
    public static String join(String[] arr, String sep) {
        StringBuilder sb = new StringBuilder();
        // An empty array gives an empty string; a null array throws NullPointerException at
        // arr.length.
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void setBoardStr(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is the clip's description shown by the system, not part of the copied
        // content.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * A mainland mobile number: 11 digits starting 13-19.
     */
    public static boolean isPhoneLegal(String s) {
        return s != null && PHONE.matcher(s).matches();
    }
}
