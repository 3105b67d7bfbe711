/*
 * Displays a full-screen dialog with a text message taken from withMessage. It uses the same
 * scheme as the other dialogs in this package: one shared instance from getInstance, chained
 * setters, an entrance effect started on show, and a reset of the statics when the window
 * detaches. Its only button closes the dialog and notifies no listener.
 */
package com.example.app.huitao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.app.huitao.R;
import com.example.app.huitao.bean.GetPlaqueResponse;
import com.example.app.huitao.listener.ClickListener;

import effects.BaseEffects;
import effects.Effectstype;

public class PassRuleDialog extends Dialog implements DialogInterface {

    private static PassRuleDialog instance;

    private ClickListener listener;

    private Effectstype type;
    private static int mOrientation = 1;
    private View mDialogView;
    private LinearLayout mRelativeLayoutView;

    private static Context tmpContext;

    private int mDuration;

    private boolean isCancelable;

    GetPlaqueResponse.DataBean mBean;

    private TextView tvMessage;


    public PassRuleDialog(Context context, int theme) {
        super(context, theme);
        type = null;
        mDuration = -1;
        isCancelable = true;
        init(context);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Builds a new CommonDialog-themed instance when none exists or when the caller's context
     * differs from the stored one; otherwise it returns the existing instance with its old
     * message.
     */
    public static PassRuleDialog getInstance(Context context) {
        if (instance == null || !PassRuleDialog.tmpContext.equals(context))
            synchronized (PassRuleDialog.class) {
                if (instance == null || !PassRuleDialog.tmpContext.equals(context))
                    instance = new PassRuleDialog(context, R.style.CommonDialog);
            }
        PassRuleDialog.tmpContext = context;
        return instance;
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_rule, null);
        mRelativeLayoutView = (LinearLayout) mDialogView.findViewById(R.id.main);
        tvMessage = mDialogView.findViewById(R.id.tv_message);

        setContentView(mDialogView);
        setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialog) {
                if (type == null)
                    type = Effectstype.Slidetop;
                start(type);
            }
        });
        // Only dismisses; the listener field is never assigned or called in this class.
        mDialogView.findViewById(R.id.action_close).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (isCancelable)
                    dismiss();

            }
        });
    }


    public PassRuleDialog withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public PassRuleDialog withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    /**
     * Replaces the whole message, so a reused instance shows only the latest text.
     */
    public PassRuleDialog withMessage(String message) {

        tvMessage.setText(message);

        return this;
    }


    public void show() {
        super.show();
    }

    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        // -1 means unset and keeps the effect's default; other values are used by absolute value.
        if (mDuration != -1)
            animator.setDuration(Math.abs(mDuration));
        animator.start(mRelativeLayoutView);
    }

    public void dismiss() {
        super.dismiss();
    }

    /** Once its window is gone, the shared dialog lets go of itself and its activity. */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the current shared instance clears the statics, so an older instance detaching
        // cannot reset a newer one.
        if (instance == this) {
            instance = null;
            tmpContext = null;
        }
    }
}
