// Stand-in for the Alibc trade SDK: a page that can be shown, known by its URL.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    private final String url;

    AlibcBasePage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
