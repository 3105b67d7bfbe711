/*
 * Shows a full-screen animated popup from the redbag_new_dialog layout, with an amount text and
 * one button. getInstance hands out one shared instance per context. Callers chain
 * withClickListener, withPoint, withEffect and withDuration on it before show(). On show, the
 * chosen effect animates the main view, and pressing the button dismisses the dialog and then
 * calls the listener. When the window detaches, the static instance and its context are cleared,
 * so the next getInstance builds a fresh dialog.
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
import com.example.app.huitao.listener.ClickListener;
import com.example.app.huitao.utils.StringUtils;

import effects.BaseEffects;
import effects.Effectstype;

public class NewRedBagDialog extends Dialog implements DialogInterface{
    /**
     * Holds the shared dialog and the context it was built for. getInstance compares tmpContext
     * with the caller's context to decide whether to rebuild.
     */
    private static NewRedBagDialog instance;
    private static Context tmpContext;
    private LinearLayout mRelativeLayoutView;
    private View mDialogView;
    private TextView  tvPoint;
    private Effectstype type = null;
    /**
     * -1 means the animator keeps its own duration.
     */
    private int mDuration = -1;
    private static int mOrientation = 1;
    private ClickListener listener;
    private boolean isCancelable = true;
    GetPlaqueResponse.DataBean mBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(attributes);

    }

    public NewRedBagDialog(Context context) {
        super(context);

        init(context);
    }

    public NewRedBagDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    public static NewRedBagDialog getInstance(Context context) {// 单例模式
        // 如果instance为空，或者Contex改变了，instance就要改为指向新的Context实例
        if (instance==null||!tmpContext.equals(context)) {
            // The null test on instance comes first, so a cleared tmpContext is never
            // dereferenced. Any context that is not equal gets a new dialog. The test is repeated
            // under the class lock so two threads cannot both build one.
            synchronized (NewRedBagDialog.class) {
                if (instance==null||!tmpContext.equals(context)) {
                    instance = new NewRedBagDialog(context, R.style.dialog_untran);
                }
            }
        }
        // Recorded on every call, so the next call compares against the latest caller.
        tmpContext = context;  // 传进来的context要赋给全局变量tmpContext，它是为了确定context有无改变
        return instance;
    }

    private void init(Context context) {
        mDialogView= View.inflate(context, R.layout.redbag_new_dialog, null);
        mRelativeLayoutView = (LinearLayout) mDialogView.findViewById(R.id.main);
        tvPoint = (TextView) mDialogView.findViewById(R.id.new_point);
        setContentView(mDialogView);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // The default is written back into type, so later shows reuse Slidetop unless
                // withEffect changes it.
                if (type == null) {
                    type = Effectstype.Slidetop ;
                }
                start(type);
            }
        });
        mDialogView.findViewById(R.id.get_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCancelable is never changed in this class, so the click always dismisses
                // before the listener runs. A listener must have been set, because it is called
                // without a null check.
                if (isCancelable) {
                    dismiss();
                }
                listener.clickBtn(NewRedBagDialog.this);

            }
        });
    }

    public NewRedBagDialog withClickListener(ClickListener listener){
        this.listener = listener;
        return this;
    }
    public NewRedBagDialog withDuration(int duration) {
        this.mDuration = duration;
        return this;
    }

    public NewRedBagDialog withEffect(Effectstype type) {
        this.type = type;
        return this;
    }
    public NewRedBagDialog withPoint(int point){
        // Shows whatever StringUtils.remainPointToYuan returns for the points. On a reused
        // instance the text stays until it is replaced.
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
            // The sign is dropped, so withDuration(-400) gives the same 400 as withDuration(400).
            animator.setDuration(Math.abs(mDuration));
        }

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
        // Comparing with this stops an older dialog that detaches late from clearing a newer one
        // built for another context.
        if (instance == this) {
            instance = null;
            tmpContext = null;
        }
    }
}
