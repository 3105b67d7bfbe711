package com.example.app.huitao.listener;

import android.app.Dialog;

public interface DrawClickListener {
    /**
     * Passes the dialog plus the text entered in it at click time.
     */
    void clickBtn(Dialog dialog, String editInput);
}
