// Stand-in for the Alibc trade SDK: a page given by its URL.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {
    public AlibcPage(String url) {
        super(url);
    }
}
