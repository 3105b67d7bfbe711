// Stand-in for the Alibc trade SDK: how a page opens (only as an H5 page here).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    H5
}
