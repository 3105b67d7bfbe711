/*
 * Builds one plain-text message from the non-empty title, description and URL, one per line, and
 * opens the system chooser for ACTION_SEND. The result code goes to the listener synchronously,
 * right after startActivity returns.
 */
package com.example.app.huitao.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.example.app.huitao.listener.ShareListener;
import com.umeng.socialize.media.UMImage;

/**
 * Shares through Android's own share sheet: title, description and URL as plain text. The image
 * does not travel with plain text, and type (the caller's share source: 0 app, 2/3 web pages,
 * 5 red bag, 7 invite) chooses no target. The listener (may be null) hears 1 when the share sheet
 * opened, else 2.
 */
public class MyShare {

    public static void showShare(Activity activity, String url, String title, UMImage image, String description,
                                 int type, ShareListener listener) {
        StringBuilder text = new StringBuilder();
        // Null or empty parts are skipped, and a newline goes only between the parts that are
        // present: title "A" and url "u" with no description give "A\nu".
        for (String part : new String[]{title, description, url}) {
            if (part != null && part.length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // 1 means only that the chooser started, not that the user finished a share.
        int result = 1;
        try {
            // The chooser is titled with the share title, or with a fixed text when title is null.
            activity.startActivity(Intent.createChooser(intent, title == null ? "分享" : title));
        } catch (ActivityNotFoundException e) {
            result = 2;
        }
        if (listener != null) {
            listener.shareResult(result);
        }
    }
}
