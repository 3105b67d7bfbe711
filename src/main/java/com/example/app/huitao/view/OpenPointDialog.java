/*
 * Shows a full-screen animated reward popup from the redbag_openpoint_dialog layout, with an
 * amount, a title, a detail line and one button. withType rewrites the title, detail and button
 * texts by a numeric type. getInstance shares one dialog per context; callers chain the with
 * methods and then show(), and the show listener animates the main view. The button dismisses the
 * dialog and then calls the listener. Detaching the window clears the shared instance and context.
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
import com.example.app.huitao.utils.AndroidUtils;
import com.example.app.huitao.utils.StringUtils;

import effects.BaseEffects;
import effects.Effectstype;

public class OpenPointDialog extends Dialog implements DialogInterface{
    private static OpenPointDialog instance;
    /**
     * Compared by getInstance with the caller's context; a mismatch builds a new dialog.
     */
    private static Context tmpContext;
    private LinearLayout mRelativeLayoutView;
    private View mDialogView;
    private TextView  tvPoint,tvTitle,tvDetail,tvGet;
    private Effectstype type = null;
    /**
     * -1 keeps the animator's own duration; other values are used as absolute numbers.
     */
    private int mDuration = -1;
    private static int mOrientation = 1;
    private ClickListener listener;
    private boolean isCancelable = true;
    GetPlaqueResponse.DataBean mBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied on the first show so the window spans the whole screen.
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(attributes);

    }

    public OpenPointDialog(Context context) {
        super(context);

        init(context);
    }

    public OpenPointDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    /**
     * Returns one shared dialog, rebuilt only when there is none or the context changed. A reused
     * instance keeps earlier texts, listener and effect.
     */
    public static OpenPointDialog getInstance(Context context) {// 单例模式
        // 如果instance为空，或者Contex改变了，instance就要改为指向新的Context实例
        if (instance==null||!tmpContext.equals(context)) {
            // Testing instance first protects the equals call after detaching has cleared
            // tmpContext. The second test under the lock stops two threads from each creating a
            // dialog.
            synchronized (OpenPointDialog.class) {
                if (instance==null||!tmpContext.equals(context)) {
                    instance = new OpenPointDialog(context, R.style.dialog_untran);
                }
            }
        }
        // Saved on every call, so the following call compares against this context.
        tmpContext = context;  // 传进来的context要赋给全局变量tmpContext，它是为了确定context有无改变
        return instance;
    }

    private void init(Context context) {
        mDialogView= View.inflate(context, R.layout.redbag_openpoint_dialog, null);
        mRelativeLayoutView = (LinearLayout) mDialogView.findViewById(R.id.main);
        tvPoint = (TextView) mDialogView.findViewById(R.id.open_point);
        tvTitle = (TextView) mDialogView.findViewById(R.id.open_title);
        tvDetail = (TextView) mDialogView.findViewById(R.id.open_detail);
        tvGet = (TextView) mDialogView.findViewById(R.id.get_btn);
        setContentView(mDialogView);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // Slidetop is stored as the default, so later shows keep it unless withEffect
                // replaces it.
                if (type == null) {
                    type = Effectstype.Slidetop ;
                }
                start(type);
            }
        });
        mDialogView.findViewById(R.id.get_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCancelable never changes in this class, so the button always dismisses. The
                // listener is called without a null check and must have been set.
                if (isCancelable) {
                    dismiss();
                }
                listener.clickBtn(OpenPointDialog.this);

            }
        });
    }

    public OpenPointDialog withClickListener(ClickListener listener){
        this.listener = listener;
        return this;
    }
    public OpenPointDialog withDuration(int duration) {
        this.mDuration = duration;
        return this;
    }

    public OpenPointDialog withEffect(Effectstype type) {
        this.type = type;
        return this;
    }
    public OpenPointDialog withPoint(int point){
        // Shows the text StringUtils.remainPointToYuan returns for the given points.
        tvPoint.setText(StringUtils.remainPointToYuan(point));
        return this;
    }
    public OpenPointDialog withType(int type){
        // The layout's sizes (18sp title, 14sp detail), which only the share-failed text changes.
        tvTitle.setTextSize(18);
        tvDetail.setTextSize(14);
        // 1004 asks the user to share. The destination named in the detail text depends on
        // AndroidUtils.isWeixinAvilible for the dialog's own context.
        if(type==1004){
            tvTitle.setText("恭喜你！\n人气已达到顶点");
            tvDetail.setText("巨额红包需要分享至"+(AndroidUtils.isWeixinAvilible(getContext())?"朋友圈":"QQ空间")+"后领取");
            tvGet.setText("好咧，分享");
        }else if(type==1005||type==1){
            tvTitle.setText("恭喜你！\n获得现金红包，直接领取");
            tvDetail.setText("下单越多，红包越大哦~");
            tvGet.setText("立即领取");
        }else{
            tvTitle.setText("分享失败");
            tvTitle.setTextSize(15);
            tvDetail.setText("只有分享成功\n才能拿到大额红包");
            tvDetail.setTextSize(18);
            tvGet.setText("再次分享");
        }
        return this;
    }
    @Override
    public void show() {
        super.show();
    }
    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        if (mDuration != -1) {
            // The sign is dropped, so withDuration(-500) gives a 500 duration.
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
        // Only the dialog that is still shared clears the static fields, so a newer one for
        // another context survives.
        if (instance == this) {
            instance = null;
            tmpContext = null;
        }
    }
}
