/*
 * Presents one discounted product full-screen, showing its image, title, after-coupon price,
 * struck-through original price and coupon amount. Callers take the shared instance from
 * getInstance, pass the product to withBean, then call show. When shown, it plays an entrance
 * effect. The go_taobao button passes the stored product bean to ShowALibc. When the window
 * detaches, the static instance and context are cleared.
 */
package com.example.app.huitao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.app.huitao.R;
import com.example.app.huitao.bean.GetPlaqueResponse;
import com.example.app.huitao.utils.ShowALibc;

import effects.BaseEffects;
import effects.Effectstype;

public class PlaqueDialog extends Dialog implements DialogInterface {

    private static PlaqueDialog instance;

    private Effectstype type;
    private static int mOrientation = 1;
    private View mDialogView;
    private LinearLayout mRelativeLayoutView;

    private static Context tmpContext;


    private int mDuration;

    private boolean isCancelable;

    private ImageView mIcon;//商品图标
    private TextView mTitle;//商品标题
    private TextView mType;//优惠说明
    private TextView mAmount;//优惠金额
    private TextView mNowPrice;//卷后价格
    private TextView mPrice;//现价
    GetPlaqueResponse.DataBean mBean;


    public PlaqueDialog(Context context) {
        super(context);
        type = null;
        mDuration = -1;
        isCancelable = true;
        init(context);
    }

    public PlaqueDialog(Context context, int theme) {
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
     * A dialog is created when there is none or the context differs from the one stored last;
     * tmpContext is recorded afterwards, and withBean reads it.
     */
    public static PlaqueDialog getInstance(Context context) {
        if (instance == null || !PlaqueDialog.tmpContext.equals(context))
            synchronized (PlaqueDialog.class) {
                if (instance == null || !PlaqueDialog.tmpContext.equals(context))
                    instance = new PlaqueDialog(context, R.style.dialog_untran);
            }
        PlaqueDialog.tmpContext = context;
        return instance;
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_plaque, null);
        mRelativeLayoutView = mDialogView.findViewById(R.id.main);
        mTitle = mDialogView.findViewById(R.id.shopTitle);
        mIcon = mDialogView.findViewById(R.id.shopImgView);
        mAmount = mDialogView.findViewById(R.id.shopAmount);
        mNowPrice = mDialogView.findViewById(R.id.shopNowPrice);
        mPrice = mDialogView.findViewById(R.id.shopPrice);
        mType = mDialogView.findViewById(R.id.shopType);

        setContentView(mDialogView);
        setOnShowListener(new OnShowListener() {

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
        // Tapping does nothing until withBean has stored a product.
        mDialogView.findViewById(R.id.go_taobao).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (mBean != null) {
                    // Casts the context given at construction to Activity, so this dialog must be
                    // built from an Activity.
                    ShowALibc.showAlibcWithID((Activity) context, mBean);
                }
            }
        });
    }

    public PlaqueDialog withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public PlaqueDialog withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    /**
     * Keeps the bean for the go_taobao button and fills every product view from it.
     */
    public PlaqueDialog withBean(GetPlaqueResponse.DataBean bean, int index) {
        String pic = bean.getIcon();
        this.mBean = bean;
        // Glide uses the static tmpContext, so the dialog must come from getInstance, which sets
        // it before withBean runs.
        Glide.with(PlaqueDialog.tmpContext.getApplicationContext())
                .load(pic)
                .placeholder(R.mipmap.plaque_huitao)
                .into(mIcon);
        mTitle.setText(bean.getTitle());

        // The after-coupon price is shown as a bare number, with no currency sign.
        mNowPrice.setText(String.valueOf(bean.getPresentPrice()));
        mPrice.setText("￥" + bean.getZkPrice());

        // 给TextView设置Flag
        mPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        // intValue drops any fraction, so an amount of 5.9 would read "5元优惠券".
        mAmount.setText(bean.getAmount().intValue() + "元优惠券");

        // Index 0 leaves the view's current text, which is the inflated text on a fresh instance
        // or "今日\n优惠" on a reused one.
        if (index != 0) {
            mType.setText("今日\n优惠");
        }


        return this;
    }


    public void show() {
        super.show();
    }


    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        // With the default -1 the effect keeps its own duration; a value such as -500 is applied
        // as 500.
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
        // The statics are reset only when this dialog is still the shared one, so the next
        // getInstance call rebuilds.
        if (instance == this) {
            instance = null;
            tmpContext = null;
        }
    }
}
