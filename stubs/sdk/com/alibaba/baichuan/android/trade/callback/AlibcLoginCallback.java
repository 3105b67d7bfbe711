// Stand-in for the Alibc trade SDK: the result of a sign-in.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcLoginCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
