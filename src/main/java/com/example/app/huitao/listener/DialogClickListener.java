package com.example.app.huitao.listener;

import android.app.Dialog;

/*
* 双按钮点击监听类
* */
public interface DialogClickListener {
    /**
     * Each button gets its own callback, and both receive the shown dialog.
     */
    void clickBtn_1(Dialog dialog);
    void clickBtn_2(Dialog dialog);
}
