/*
 * Shows a full-screen animated result popup from the redbag_pass_dialog layout, with an amount, a
 * close button and a get button. It reports both buttons to a two-method DialogClickListener:
 * close goes to clickBtn_2 and get goes to clickBtn_1. getInstance shares one dialog per context,
 * and callers set the listener, amount and effect through the with methods before show(). The show
 * listener animates the main view, and detaching the window clears the shared instance and
 * context.
 */
package com.example.app.huitao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.app.huitao.R;
import com.example.app.huitao.bean.GetPlaqueResponse;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.utils.StringUtils;

import effects.BaseEffects;
import effects.Effectstype;

public class OpenPassDialog extends Dialog implements DialogInterface{
    /**
     * One dialog is kept per context: tmpContext records which context built it, so getInstance
     * knows when to rebuild.
     */
    private static OpenPassDialog instance;
    private static Context tmpContext;
    private LinearLayout mRelativeLayoutView;
    private View mDialogView;
    private TextView  tvPoint;
    private Effectstype type = null;
    /**
     * -1 means no duration override for the animator.
     */
    private int mDuration = -1;
    private static int mOrientation = 1;
    private DialogClickListener listener;
    private boolean isCancelable = true;
    GetPlaqueResponse.DataBean mBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes effect on the first show and makes the window fill the screen.
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(attributes);

    }

    public OpenPassDialog(Context context) {
        super(context);

        init(context);
    }

    public OpenPassDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    public static OpenPassDialog getInstance(Context context) {// 单例模式
        // 如果instance为空，或者Contex改变了，instance就要改为指向新的Context实例
        if (instance==null||!tmpContext.equals(context)) {
            // Testing instance first avoids calling equals on a cleared tmpContext. The second
            // test inside the lock keeps concurrent callers from building two dialogs.
            synchronized (OpenPassDialog.class) {
                if (instance==null||!tmpContext.equals(context)) {
                    instance = new OpenPassDialog(context, R.style.dialog_untran);
                }
            }
        }
        // Stored on every call, so the next comparison uses the most recent caller's context.
        tmpContext = context;  // 传进来的context要赋给全局变量tmpContext，它是为了确定context有无改变
        return instance;
    }

    private void init(Context context) {
        mDialogView= View.inflate(context, R.layout.redbag_pass_dialog, null);
        mRelativeLayoutView = (LinearLayout) mDialogView.findViewById(R.id.main);
        tvPoint = (TextView) mDialogView.findViewById(R.id.pass_point);
        setContentView(mDialogView);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // An unset effect becomes Slidetop and stays stored for later shows.
                if (type == null) {
                    type = Effectstype.Slidetop ;
                }
                start(type);
            }
        });
        mDialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCancelable is fixed at true here, so close always dismisses first. The
                // listener's clickBtn_2 is then called without a null check, so withClickListener
                // must have been used.
                if (isCancelable) {
                    dismiss();
                }
                listener.clickBtn_2(OpenPassDialog.this);

            }
        });
        mDialogView.findViewById(R.id.get_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable) {
                    dismiss();
                }
                // The get button reports through clickBtn_1, the other method of the same
                // listener, after the dialog has been dismissed.
                listener.clickBtn_1(OpenPassDialog.this);

            }
        });
    }

    public OpenPassDialog withClickListener(DialogClickListener listener){
        this.listener = listener;
        return this;
    }
    public OpenPassDialog withDuration(int duration) {
        this.mDuration = duration;
        return this;
    }

    public OpenPassDialog withEffect(Effectstype type) {
        this.type = type;
        return this;
    }
    public OpenPassDialog withPassPoint(int point){
        // Sets the text StringUtils.remainPointToYuan produces for the points; the text persists
        // on a reused instance until set again.
        tvPoint.setText(StringUtils.remainPointToYuan(point));
        return this;
    }
    @Override
    public void show() {
        super.show();
    }
    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        if (mDuration != -1) {
            // A negative duration is made positive, so -300 runs as 300.
            animator.setDuration(Math.abs(mDuration));
        }
        // The animation runs on the main layout view inside the full-screen window.
        animator.start(mRelativeLayoutView);
    }



    @Override
    public void dismiss() {
        super.dismiss();
    }

    /** Once its window is gone, the shared dialog lets go of itself and its activity. */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detaching dialog that is no longer the shared one leaves the current instance and
        // context alone.
        if (instance == this) {
            instance = null;
            tmpContext = null;
        }
    }
}
