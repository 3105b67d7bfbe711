// Stand-in for the Alibc trade SDK: the shopping cart page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
    public AlibcMyCartsPage() {
        super("https://h5.m.taobao.com/mlapp/cart.html");
    }
}
