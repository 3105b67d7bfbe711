// Stand-in for the Alibc trade SDK: shows a page by loading its URL into the caller's WebView with
// the caller's clients. It never reports a paid trade by itself; completeTrade (for tests) reports
// one to the callback of the last page shown.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    private static AlibcTradeCallback lastCallback;

    /** taokeParams and exParams are not used here. */
    public static void show(Activity activity, WebView webView, WebViewClient webViewClient,
                            WebChromeClient webChromeClient, AlibcBasePage page, AlibcShowParams showParams,
                            Object taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        // Only onTradeSuccess is ever called, and only through completeTrade. Nothing here calls
        // onFailure, which the SDK calls when a trade fails.
        lastCallback = callback;
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(page.getUrl());
    }

    /** For tests: reports a paid trade to the callback of the last page shown. */
    public static void completeTrade(TradeResult result) {
        if (lastCallback != null) {
            lastCallback.onTradeSuccess(result);
        }
    }
}
