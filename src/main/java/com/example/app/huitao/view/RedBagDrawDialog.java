/*
 * Collects a name and an account number in a full-screen withdrawal dialog, with the amount shown
 * through withPoint. Values are passed on only after checks for empty fields and format. The draw
 * button reports them to the DrawClickListener as a single string, name + "##" + number. Tapping
 * the background or pressing Enter in either field hides the soft keyboard. As in the other
 * dialogs here, one shared instance comes from getInstance and is released when its window
 * detaches.
 */
package com.example.app.huitao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.app.huitao.R;
import com.example.app.huitao.bean.GetPlaqueResponse;
import com.example.app.huitao.listener.DrawClickListener;
import com.example.app.huitao.utils.StringUtils;

import effects.BaseEffects;
import effects.Effectstype;

public class RedBagDrawDialog extends Dialog implements DialogInterface {

    private static RedBagDrawDialog instance;

    private DrawClickListener listener;

    private Effectstype type;
    private static int mOrientation = 1;
    private View mDialogView;
    private LinearLayout mRelativeLayoutView;

    private static Context tmpContext;

    /**
     * The account field is edNum and the name field is edName; both keep their text when the
     * shared instance is shown again.
     */
    private TextView tvPoint;
    private EditText edNum;
    private EditText edName;
    private int mDuration;

    private boolean isCancelable;

    GetPlaqueResponse.DataBean mBean;


    public RedBagDrawDialog(Context context) {
        super(context);
        type = null;
        mDuration = -1;
        isCancelable = true;
        init(context);
    }

    public RedBagDrawDialog(Context context, int theme) {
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
     * A new dialog_untran instance is built when none exists or when the caller's context differs
     * from the stored tmpContext; the context is then recorded for the next comparison.
     */
    public static RedBagDrawDialog getInstance(Context context) {
        if (instance == null || !RedBagDrawDialog.tmpContext.equals(context))
            synchronized (RedBagDrawDialog.class) {
                if (instance == null || !RedBagDrawDialog.tmpContext.equals(context))
                    instance = new RedBagDrawDialog(context, R.style.dialog_untran);
            }
        RedBagDrawDialog.tmpContext = context;
        return instance;
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.redbag_draw_dialog, null);
        mRelativeLayoutView = (LinearLayout) mDialogView.findViewById(R.id.main);
        // Tapping the dialog's root layout closes the soft keyboard for the currently focused
        // field.
        mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        tvPoint = (TextView) mDialogView.findViewById(R.id.draw_point);
        edNum = mDialogView.findViewById(R.id.etNum);
        edName = mDialogView.findViewById(R.id.etName);
        edNum.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the Enter key is handled, and returning false lets the field still process
                // the key normally.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        edName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });


        setContentView(mDialogView);
        setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialog) {
                if (type == null)
                    type = Effectstype.Slidetop;
                start(type);
            }
        });
        mDialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (isCancelable)
                    dismiss();
            }
        });
        mDialogView.findViewById(R.id.draw_btn).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The first check requires both fields to be non-empty; if either is empty, a
                // toast asks the user to complete the form and the dialog stays open.
                if (edName.getText().length() == 0 || edNum.getText().length() == 0) {
                    Toast.makeText(context, "请完善信息", Toast.LENGTH_SHORT).show();
                } else if (!StringUtils.isEmail(edNum.getText().toString()) && !StringUtils.isPhoneLegal(edNum.getText().toString())) {
                    Toast.makeText(context, "仅支持手机号或邮箱格式支付宝账号", Toast.LENGTH_SHORT).show();
                } else {
                    if (isCancelable)
                        dismiss();
                    // The name and account are joined with "##", so a name "A" and an account "B"
                    // arrive as "A##B". The listener must be set before the user submits.
                    listener.clickBtn(RedBagDrawDialog.this, edName.getText().toString() + "##" + edNum.getText().toString());

                }

            }
        });
    }

    public RedBagDrawDialog withClickListener(DrawClickListener listener) {
        this.listener = listener;
        return this;
    }

    public RedBagDrawDialog withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public RedBagDrawDialog withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    /**
     * The point value is converted by StringUtils.remainPointToYuan and shown as the withdrawal
     * amount in yuan.
     */
    public RedBagDrawDialog withPoint(int point) {
        tvPoint.setText("*提现金额：" + StringUtils.remainPointToYuan(point) + "元");

        return this;
    }


    public void show() {
        super.show();
    }

    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        // With the default -1 the animation keeps its own duration; negative values are applied as
        // their absolute value.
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
        // Only the current shared dialog clears the statics, so the next getInstance call rebuilds
        // rather than reusing a detached dialog.
        if (instance == this) {
            instance = null;
            tmpContext = null;
        }
    }
}
