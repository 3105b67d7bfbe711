package com.example.app.huitao.listener;

import android.app.Dialog;

/*
* 单个按钮点击监听类
* */
public interface ClickListener {
    /**
     * Called with the dialog whose button was clicked.
     */
    void clickBtn(Dialog dialog);
}
