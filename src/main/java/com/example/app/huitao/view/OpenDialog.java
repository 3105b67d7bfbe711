/*
 * Shows a full-screen animated withdrawal form from the redbag_draw_dialog layout. It has a name
 * field, an account field that must be a phone number or email, an amount line, and close and
 * submit buttons. getInstance shares one dialog per context, which callers configure with the with
 * methods before show(); the show listener then plays the chosen effect on the main view. Submit
 * checks the input: on failure it shows a toast and keeps the dialog open, otherwise it dismisses
 * and calls the listener. Close only dismisses.
 */
package com.example.app.huitao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.app.huitao.R;
import com.example.app.huitao.bean.GetPlaqueResponse;
import com.example.app.huitao.listener.ClickListener;
import com.example.app.huitao.utils.StringUtils;

import effects.BaseEffects;
import effects.Effectstype;

public class OpenDialog extends Dialog implements DialogInterface{
    /**
     * The shared form and the context it was built for; both are cleared when its window detaches.
     */
    private static OpenDialog instance;
    private static Context tmpContext;
    private LinearLayout mRelativeLayoutView;
    private View mDialogView;
    private TextView  tvPoint;
    /**
     * Read only by the submit handler. On a reused instance their text survives between shows.
     */
    private EditText edNum,edName;
    private Effectstype type = null;
    /**
     * -1 leaves the animator's duration untouched, and any other value is used without its sign.
     */
    private int mDuration = -1;
    private static int mOrientation = 1;
    private ClickListener listener;
    private boolean isCancelable = true;
    GetPlaqueResponse.DataBean mBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied on the first show so the window covers the whole screen.
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(attributes);

    }

    public OpenDialog(Context context) {
        super(context);

        init(context);
    }

    public OpenDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    public static OpenDialog getInstance(Context context) {// 单例模式
        // 如果instance为空，或者Contex改变了，instance就要改为指向新的Context实例
        if (instance==null||!tmpContext.equals(context)) {
            // The null test on instance guards the equals call after detaching has cleared
            // tmpContext. The repeat under the lock stops two threads from each building a form.
            synchronized (OpenDialog.class) {
                if (instance==null||!tmpContext.equals(context)) {
                    instance = new OpenDialog(context, R.style.dialog_untran);
                }
            }
        }
        // Updated on every call, so a different context on the next call triggers a rebuild.
        tmpContext = context;  // 传进来的context要赋给全局变量tmpContext，它是为了确定context有无改变
        return instance;
    }

    private void init(Context context) {
        mDialogView= View.inflate(context, R.layout.redbag_draw_dialog, null);
        mRelativeLayoutView = (LinearLayout) mDialogView.findViewById(R.id.main);
        tvPoint = (TextView) mDialogView.findViewById(R.id.draw_point);
        edNum = (EditText)mDialogView.findViewById(R.id.etNum);
        edName = (EditText)mDialogView.findViewById(R.id.etName);
        setContentView(mDialogView);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // With no effect chosen, Slidetop is stored and used from then on.
                if (type == null) {
                    type = Effectstype.Slidetop ;
                }
                start(type);
            }
        });
        // Closing calls no listener, so the caller is not told when the form is abandoned.
        mDialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable) {
                    dismiss();
                }

            }
        });
        mDialogView.findViewById(R.id.draw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first: if either field is empty, a toast asks for complete details, and
                // the dialog stays open with its input intact.
                if(edName.getText().length()==0||edNum.getText().length()==0){
                    // Uses the context passed to init, captured by this handler.
                    Toast.makeText(context,"请完善信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The account passes if either StringUtils check accepts it. A value both checks
                // reject gets the format toast, and nothing is dismissed.
                if(!StringUtils.isEmail(edNum.getText().toString())&&!StringUtils.isPhoneLegal(edNum.getText().toString())){
                    Toast.makeText(context,"仅支持手机号或邮箱格式支付宝账号",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Validation comes before dismissing, so only accepted input closes the form. The
                // listener then receives just the dialog, not the field values, and must be set.
                if (isCancelable) {
                    dismiss();
                }
                listener.clickBtn(OpenDialog.this);

            }
        });
    }

    public OpenDialog withClickListener(ClickListener listener){
        this.listener = listener;
        return this;
    }
    public OpenDialog withDuration(int duration) {
        this.mDuration = duration;
        return this;
    }

    public OpenDialog withEffect(Effectstype type) {
        this.type = type;
        return this;
    }
    public OpenDialog withPoint(int point){
        // Wraps the converted amount in a fixed label in front and a unit after it.
        tvPoint.setText("*提现金额："+ StringUtils.remainPointToYuan(point)+"元");
        return this;
    }
    @Override
    public void show() {
        super.show();
    }
    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        if (mDuration != -1) {
            // For example, withDuration(-250) and withDuration(250) both set 250.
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
        // Only the instance still held statically clears the shared fields, so a newer form for
        // another context is left alone.
        if (instance == this) {
            instance = null;
            tmpContext = null;
        }
    }
}
