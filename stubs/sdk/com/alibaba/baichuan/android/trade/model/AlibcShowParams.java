// Stand-in for the Alibc trade SDK: display options of a shown page (pages always open in the
// caller's WebView here, so the options are not used).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean needPush) {
    }
}
