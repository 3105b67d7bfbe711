/*
 * Shows a full-screen dialog with one product's image, title, prices and coupon amount, for a
 * red-bag pass or a shared product. Callers get the one shared instance from getInstance, fill it
 * through the chained with* setters, then call show. On show, the chosen entrance effect plays on
 * the root layout. Each of the two buttons dismisses the dialog and then reports itself to the
 * DialogClickListener. When the window detaches, the static instance and its context are cleared
 * so that the next getInstance builds a new dialog.
 */
package com.example.app.huitao.view;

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
import com.example.app.huitao.bean.RedBagPassResponse;
import com.example.app.huitao.bean.RobRedBagResponse;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.model.ShopInfo;

import effects.BaseEffects;
import effects.Effectstype;

/**
 * 红包 分享打开的商品
 */
public class OpenShopDialog extends Dialog implements DialogInterface {

    /**
     * Shared dialog handed out by getInstance; it is replaced whenever a different context asks
     * for it.
     */
    private static OpenShopDialog instance;

    private DialogClickListener listener;

    private Effectstype type;
    private static int mOrientation = 1;
    private View mDialogView;
    private LinearLayout mRelativeLayoutView;

    /**
     * Context the shared instance was last requested with; getInstance compares against it to
     * decide whether to rebuild.
     */
    private static Context tmpContext;

    private TextView openTitle;

    /**
     * -1 means no duration was set, and start then leaves the effect's own duration unchanged.
     */
    private int mDuration;

    /**
     * Set true in the constructors and not changed in this class, so both buttons always dismiss.
     */
    private boolean isCancelable;

    private ImageView shopImgView;
    private TextView shoptitle;
    private TextView shopPrice;
    private TextView shopNowPrice;
    private TextView shopAmout;
    GetPlaqueResponse.DataBean mBean;


    /**
     * Both constructors begin with no effect and a -1 duration and inflate the views right away,
     * so the with* setters work before show is called.
     */
    public OpenShopDialog(Context context) {
        super(context);
        type = null;
        mDuration = -1;
        isCancelable = true;
        init(context);
    }

    public OpenShopDialog(Context context, int theme) {
        super(context, theme);
        type = null;
        mDuration = -1;
        isCancelable = true;
        init(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window fills the screen in both directions. This is set after super.onCreate.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Double-checked creation with the dialog_untran theme: a new dialog is built when none exists
     * or when the caller's context differs from the stored one. Otherwise the existing dialog is
     * returned with whatever content it last showed.
     */
    public static OpenShopDialog getInstance(Context context) {
        // instance == null short-circuits first, so tmpContext is only dereferenced once an
        // instance exists and tmpContext has therefore been set.
        if (instance == null || !OpenShopDialog.tmpContext.equals(context))
            synchronized (OpenShopDialog.class) {
                if (instance == null || !OpenShopDialog.tmpContext.equals(context))
                    instance = new OpenShopDialog(context, R.style.dialog_untran);
            }
        // Stored after creation on every call, so the next call compares against this caller's
        // context.
        OpenShopDialog.tmpContext = context;
        return instance;
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.redbag_openshop_dialog, null);
        mRelativeLayoutView = (LinearLayout) mDialogView.findViewById(R.id.main);
        openTitle = (TextView) mDialogView.findViewById(R.id.open_tilte);

        shopImgView = mDialogView.findViewById(R.id.shopImgView);
        shoptitle = mDialogView.findViewById(R.id.shopTitle);
        shopPrice = mDialogView.findViewById(R.id.shopPrice);
        shopNowPrice = mDialogView.findViewById(R.id.shopNowPrice);
        shopAmout = mDialogView.findViewById(R.id.get_btn);

        setContentView(mDialogView);
        setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialog) {
                // The default is written back into type, so later shows of the same instance reuse
                // Slidetop unless withEffect changes it.
                if (type == null)
                    type = Effectstype.Slidetop;
                start(type);
            }
        });
        mDialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The listener is called whether or not the dialog was dismissed, so
                // withClickListener must be called before the user can tap.
                if (isCancelable)
                    dismiss();
                listener.clickBtn_2(OpenShopDialog.this);
            }
        });
        // The coupon text set by the with* methods sits on this same button, so tapping the coupon
        // amount reports clickBtn_1.
        mDialogView.findViewById(R.id.get_btn).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (isCancelable)
                    dismiss();
                listener.clickBtn_1(OpenShopDialog.this);
            }
        });
    }

    public OpenShopDialog withClickListener(DialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A negative value other than -1 is used as its absolute value, for example -300 plays for
     * 300.
     */
    public OpenShopDialog withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public OpenShopDialog withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    /**
     * Only 1 and 2 change anything; other values leave the inflated title. Type 2 hides the hint
     * and type 1 shows it again, as this instance may be reused.
     */
    public OpenShopDialog withPassType(int type) {
        if (type == 1) {
            openTitle.setText("口令红包");
            mDialogView.findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
        }if(type==2){
            openTitle.setText("您的好友推荐的商品");
            TextView hint = mDialogView.findViewById(R.id.tv_hint);
            hint.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * Requests the 400x400 image variant; for example an icon path starting with "//" becomes
     * "https:" + path + "_400x400".
     */
    public OpenShopDialog withRedPassShop(RedBagPassResponse.RedbagGoodInfo goods) {
        String imgurl = goods.getIcon() + "_400x400";
        // Any URL that already contains "http" anywhere is left as is.
        if (!imgurl.contains("http")) {
            imgurl = "https:" + imgurl;
        }

        Glide.with(getContext().getApplicationContext())
                .load(imgurl)
                .placeholder(R.mipmap.huitao)
                .into(shopImgView);

        shoptitle.setText(goods.getTitle());
        shopNowPrice.setText("券后：￥" + goods.getPresentPrice());
        shopPrice.setText("￥" + goods.getZkPrice());
        // Adding the flag with OR keeps the paint's other flags, such as anti-aliasing, while
        // striking through the original price.
        shopPrice.getPaint().setFlags(shopPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        shopAmout.setText("领" + goods.getAmount() + "元优惠券");
        return this;
    }

    public OpenShopDialog withShopPassShop(ShopInfo goods) {
        String imgurl = goods.getIcon() + "_400x400";
        if (!imgurl.contains("http")) {
            imgurl = "https:" + imgurl;
        }
        Glide.with(getContext().getApplicationContext())
                .load(imgurl)
                .placeholder(R.mipmap.huitao)
                .into(shopImgView);
        shoptitle.setText(goods.getTitle());
        // This variant shows the reserve price under the after-coupon label.
        shopNowPrice.setText("券后：￥" + goods.getReservePrice());
        shopPrice.setText("￥" + goods.getZkPrice());
        shopPrice.getPaint().setFlags(shopPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        shopAmout.setText("领" + goods.getAmount() + "元优惠券");

        return this;
    }

    public OpenShopDialog withShop(RobRedBagResponse.RedbagGoodInfo goods) {

        // Uses the 200x200 variant and adds no scheme, so the icon must already be a full URL.
        String imgurl = goods.getIcon() + "_200x200";

        Glide.with(getContext().getApplicationContext())
                .load(imgurl)
                .placeholder(R.mipmap.huitao)
                .into(shopImgView);

        shoptitle.setText(goods.getTitle());
        shopNowPrice.setText("券后：￥" + goods.getPresentPrice());
        shopPrice.setText("￥" + goods.getZkPrice());
        shopPrice.getPaint().setFlags(shopPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        shopAmout.setText("领" + goods.getAmount() + "元优惠券");
        return this;
    }


    public void show() {
        super.show();
    }

    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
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
        // Only the current shared dialog clears the statics, so an older instance that detaches
        // late cannot wipe out a newer one.
        if (instance == this) {
            instance = null;
            tmpContext = null;
        }
    }
}
