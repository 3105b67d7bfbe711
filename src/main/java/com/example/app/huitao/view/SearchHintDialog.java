/*
 * Builds a centred dialog from the search-hint layout whose button closes it and then starts
 * SearchActivety from the given context. The constructor does all the setup, so a caller only
 * creates the dialog and shows it.
 */
package com.example.app.huitao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.example.app.huitao.R;
import com.example.app.huitao.ui.SearchActivety;
import com.example.app.huitao.utils.AndroidUtils;

/**
 * Shown on the first tap on a search entry: explains searching by a Taobao title. Its button
 * dismisses the dialog and goes on to the search screen.
 */
public class SearchHintDialog extends Dialog {

    public SearchHintDialog(final Context context) {
        super(context, R.style.CommonDialog);
        View view = View.inflate(context, R.layout.dialog_search_hint, null);
        view.findViewById(R.id.search_hint_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(context, SearchActivety.class));
            }
        });
        setContentView(view);
        // Window attributes are set after setContentView. The width is the device width less
        // dip2px(70), which leaves a margin around the centred dialog, and the height follows the
        // content.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = (int) (AndroidUtils.getDeviceWidth(context) - AndroidUtils.dip2px(70));
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
    }
}
