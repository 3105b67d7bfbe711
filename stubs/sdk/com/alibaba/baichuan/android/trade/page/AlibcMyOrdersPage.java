// Stand-in for the Alibc trade SDK: the orders page, on the tab of the given status.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {
    public AlibcMyOrdersPage(int status, boolean allOrder) {
        super("https://h5.m.taobao.com/mlapp/olist.html?status=" + status + (allOrder ? "&allOrder=1" : ""));
    }
}
