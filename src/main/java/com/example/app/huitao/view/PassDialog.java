/*
 * A dialog built from dialog_pass with a message, a button and a close mark; callers set it up
 * through the chained with... calls and then show it. getInstance shares one dialog per context,
 * and it is dropped once its window goes. Each show runs the chosen entry effect on the main
 * layout, Slidetop unless another was set, with the duration from withDuration if one was given.
 */
package com.example.app.huitao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.app.huitao.R;
import com.example.app.huitao.listener.ClickListener;
import com.example.app.huitao.utils.AndroidUtils;

import effects.BaseEffects;
import effects.Effectstype;

/**
 * Shows a pass text with one button. The button dismisses the dialog and then calls
 * ClickListener.clickBtn, which copies and sends the pass; the close mark only dismisses.
 */
public class PassDialog extends Dialog {

    /**
     * instance and tmpContext are set together in getInstance and cleared together when the window
     * detaches.
     */
    private static PassDialog instance;
    private static Context tmpContext;
    private LinearLayout mMainView;
    private TextView tvMessage, btnCopy;
    private ClickListener listener;
    private Effectstype type = null;
    private int mDuration = -1;

    public PassDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * One shared dialog, rebuilt when the context differs from the last call's.
     */
    public static PassDialog getInstance(Context context) {
        // A different context builds a new dialog. When instance is null, tmpContext is not read,
        // so it being cleared to null does no harm.
        if (instance == null || !tmpContext.equals(context)) {
            synchronized (PassDialog.class) {
                if (instance == null || !tmpContext.equals(context)) {
                    instance = new PassDialog(context, R.style.CommonDialog);
                }
            }
        }
        // Recorded after the check, so the next call compares against this call's context.
        tmpContext = context;
        return instance;
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.dialog_pass, null);
        mMainView = (LinearLayout) view.findViewById(R.id.pass_dialog_main);
        tvMessage = (TextView) view.findViewById(R.id.pass_dialog_message);
        btnCopy = (TextView) view.findViewById(R.id.pass_dialog_btn);
        setContentView(view);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // The window is as wide as AndroidUtils.getDeviceWidth less AndroidUtils.dip2px(70),
        // centred, with its height following the content.
        wmlp.width = (int) (AndroidUtils.getDeviceWidth(context) - AndroidUtils.dip2px(70));
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The effect and duration are read at show time, so withEffect and withDuration
                // apply from the next show.
                if (type == null) {
                    type = Effectstype.Slidetop;
                }
                BaseEffects animator = type.getAnimator();
                if (mDuration != -1) {
                    // Math.abs turns a negative duration positive; only -1 leaves the effect's own
                    // duration in place.
                    animator.setDuration(Math.abs(mDuration));
                }
                animator.start(mMainView);
            }
        });
        view.findViewById(R.id.pass_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so the listener runs while the dialog is already closing.
                // withClickListener has to be called before a tap, because the listener is called
                // with no null check.
                dismiss();
                listener.clickBtn(PassDialog.this);
            }
        });
    }

    public PassDialog withMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    /**
     * Type 1: a pass to send to a friend; the button says it copies the pass and opens the chat.
     */
    public PassDialog withType(int type) {
        // Any type other than 1 gets the plain copy label.
        btnCopy.setText(type == 1 ? "复制口令，去粘贴给好友" : "复制口令");
        return this;
    }

    public PassDialog withClickListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    public PassDialog withDuration(int duration) {
        this.mDuration = duration;
        return this;
    }

    public PassDialog withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    /** Once its window is gone, the shared dialog lets go of itself and its activity. */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (instance == this) {
            instance = null;
            tmpContext = null;
        }
    }
}
