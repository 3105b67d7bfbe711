// Stand-in for the Umeng share SDK: holds a share image, given as a resource id or a URL. The app's
// own MyShare shares text only, so nothing reads it back.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }
}
