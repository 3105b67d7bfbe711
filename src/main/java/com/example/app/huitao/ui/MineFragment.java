/*
 * Runs the account tab: every row of the layout goes to one click handler, which routes taps to
 * the trade SDK helper, in-app activities, confirm dialogs, sharing or an external deep link.
 * Login state lives in MyApplication's user id, where zero means signed out. onStart reads that id
 * to refill the header, login fills the header through its callback, and logout resets it.
 * Page-time tracking pairs onHiddenChanged with the isTrade flag that showAlibcTrade sets, so time
 * after a trade tap is reported once when the tab is shown again.
 */
package com.example.app.huitao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.bumptech.glide.Glide;
import com.example.app.huitao.R;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.listener.ShareListener;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.MyShare;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.ShowALibc;
import com.example.app.huitao.utils.StringUtils;
import com.example.app.huitao.view.CustomDialog;
import com.umeng.socialize.media.UMImage;

public class MineFragment extends Fragment implements View.OnClickListener{
    /**
     * Set in onAttach and used for every intent, toast, preference read and Activity cast, so all
     * handlers assume the fragment is still attached.
     */
    private Context context;
    HuitaoPreferences preferences;
    /**
     * Start of the current visible period; it is restarted in onStart and on every show, and
     * reported with code 3 when the tab is hidden.
     */
    Long starDate;
    /**
     * Taken each time the tab is hidden; it is reported with code 7 on the next show, but only if
     * isTrade was set in between.
     */
    Long tradeStarDate;
    /**
     * Set by every order, cart or rebate tap and cleared after the code 7 report, so one trade
     * visit is reported at most once.
     */
    boolean isTrade;
    ImageView headImg;
    TextView tvNameText;
    RelativeLayout exitLayout;
    FrameLayout loginLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine,null);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preferences are created before initView so that click handlers can later read the share
        // and contact values.
        preferences = new HuitaoPreferences(context);
        initView(view);
    }

    private void initView(View view){
        // Views are found through getView(), which is non-null here because onCreateView has
        // already returned the inflated layout.
        loginLayout = (FrameLayout) getView().findViewById(R.id.login);
        loginLayout.setOnClickListener(this);
        RelativeLayout order = (RelativeLayout) getView().findViewById(R.id.mine_order);
        order.setOnClickListener(this);//全部订单
        LinearLayout item1 = (LinearLayout) getView().findViewById(R.id.mine_item1);
        item1.setOnClickListener(this);// 待付款
        LinearLayout item2 = (LinearLayout) getView().findViewById(R.id.mine_item2);
        item2.setOnClickListener(this);// 待收货
        LinearLayout item3 = (LinearLayout) getView().findViewById(R.id.mine_item3);
        item3.setOnClickListener(this);// 已完成
        LinearLayout item4 = (LinearLayout) getView().findViewById(R.id.mine_item4);
        item4.setOnClickListener(this);// 售后
        LinearLayout item5 = (LinearLayout) getView().findViewById(R.id.mine_item5);
        item5.setOnClickListener(this);// 返利
        RelativeLayout car = (RelativeLayout) getView().findViewById(R.id.mine_car);
        car.setOnClickListener(this); //购物车
        RelativeLayout kefu = (RelativeLayout) getView().findViewById(R.id.mine_kefu);
        kefu.setOnClickListener(this); //客服微信
        RelativeLayout group = (RelativeLayout) getView().findViewById(R.id.mine_jongroup);
        group.setOnClickListener(this);// 进群
        RelativeLayout question = (RelativeLayout) getView().findViewById(R.id.mine_question);
        question.setOnClickListener(this);//使用帮助
        RelativeLayout feedback = (RelativeLayout) getView().findViewById(R.id.mine_feed);
        feedback.setOnClickListener(this);// 用户反馈
        RelativeLayout share = (RelativeLayout) getView().findViewById(R.id.mine_share);
        share.setOnClickListener(this);// 分享
        RelativeLayout about = (RelativeLayout) getView().findViewById(R.id.mine_about);
        about.setOnClickListener(this);// 关于汇淘
        exitLayout = (RelativeLayout) getView().findViewById(R.id.exit_login);
        exitLayout.setOnClickListener(this);// 退出登录
        headImg = (ImageView) getView().findViewById(R.id.headImgView);
        tvNameText = (TextView) getView().findViewById(R.id.nameTxt);
        // The exit row starts hidden; loginSussess shows it and the logout success callback hides
        // it again.
        exitLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        starDate = NetConstants.getNowTimestamp();
        // onStart runs after onViewCreated, so the header views already exist; a nonzero user id
        // means a session exists, and the header is refilled from it on every start.
        if (MyApplication.getUserId() != 0) {
            loginSussess();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes the visible period under code 3 and opens the period that may be charged
        // to a trade screen.
        if (hidden) {
            NetConstants.addPageTime(context, starDate, 3);
            tradeStarDate = NetConstants.getNowTimestamp();
        } else {
            starDate = NetConstants.getNowTimestamp();
            // Example: tapping pending-payment calls showAlibcTrade(1), which sets isTrade. When
            // the tab is hidden and then shown, the time since that hide is reported with code 7
            // and the flag is cleared. A later show with no trade tap reports nothing.
            if (isTrade) {
                NetConstants.addPageTime(context, tradeStarDate, 7);
                isTrade = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_login://退出登录
                 // Logout runs only from the second button; the first button just closes the
                 // dialog.
                 new CustomDialog(getActivity(),"提示","确定退出登录吗？","取消","确定", new DialogClickListener() {
                     @Override
                     public void clickBtn_1(Dialog dialog) {
                         dialog.dismiss();
                     }

                     @Override
                     public void clickBtn_2(Dialog dialog) {
                         dialog.dismiss();
                         logout(getView());
                     }
                 }).show();
                 break;
            case R.id.login: //登录
                login(getView());
                break;
            case R.id.mine_about://关于汇淘
                context.startActivity(new Intent(context,AboutActivety.class));
                break;
            case R.id.mine_car://购物车
                showAlibcTrade(10);
                break;
            case R.id.mine_feed: //用户反馈
                // A signed-out user gets a toast and the login flow. The feedback screen opens
                // only when the callback reports state 1; any other state leaves the user on this
                // tab.
                if (MyApplication.getUserId() == 0) {
                    Toast.makeText(getActivity(), "请登录后反馈", Toast.LENGTH_LONG).show();
                    ShowALibc.loginAlibc(getActivity(), new ShareListener() {
                        @Override
                        public void shareResult(int state) {
                            if (state == 1)
                                context.startActivity(new Intent(context, FeedActivity.class));
                        }
                    });
                } else
                    context.startActivity(new Intent(context, FeedActivity.class));
                break;
            case R.id.mine_item1: // 待付款
                showAlibcTrade(1);
                break;
            case R.id.mine_item2: // 待收货
                showAlibcTrade(2);
                break;
            case R.id.mine_item3: //已完成
                showAlibcTrade(3);
                break;
            case R.id.mine_item4: // 售后
                showAlibcTrade(4);
                break;
            case R.id.mine_item5: //返利
                showAlibcTrade(5);
                break;
            case R.id.mine_jongroup://进群
                // A fixed deep link; joinQQAndGroup returns false when no installed app can open
                // it, and that triggers the toast.
                String key = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D3e_2-zNpdF-Agds4COnerrNUNCETbwkU";
                if (!joinQQAndGroup(key))
                    Toast.makeText(getActivity(), "加群失败，未安装手机QQ或安装的版本不支持", Toast.LENGTH_LONG).show();
                break;
            case R.id.mine_kefu: //客服微信
                // Read once per tap and held final, so the confirm button copies the same value
                // the message displayed.
                final String kefu = preferences.getWxname();
                new CustomDialog(getActivity(),"提示","添加客服微信，淘宝所有商品都能帮你找到优惠券哦~ \n\n"+kefu+"\n\n点击确定复制客服微信号","取消","确定", new DialogClickListener() {
                    @Override
                    public void clickBtn_1(Dialog dialog) {
                        dialog.dismiss();
                    }
                    @Override
                    public void clickBtn_2(Dialog dialog) {
                        dialog.dismiss();
                        //点击确定，复制客服微信号
                        StringUtils.setBoardStr((Activity) context, kefu);
                        Toast.makeText(context, "复制成功，打开微信添加好友", Toast.LENGTH_LONG).show();
                    }
                }).show();
                break;
            case R.id.mine_order: // 全部订单
                showAlibcTrade(0);
                break;
            case R.id.mine_question://使用帮助
                context.startActivity(new Intent(context,QuestionActivity.class));
                break;
            case R.id.mine_share: // 分享
                UMImage image = new UMImage(context, R.mipmap.icon);
                String url = preferences.getShareurl();
                // An absent (empty) stored URL falls back to the app's store page.
                if (url == null || url.length() == 0)
                    url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.app.huitao";
                // Title and description are passed as stored in preferences; only the URL has a
                // fallback.
                MyShare.showShare(getActivity(), url ,preferences.getSharetitle(), image,preferences.getSharedes(), 0,null);
                break;
        }
    }

    //跳转淘宝
    public void showAlibcTrade(int type) {
        // The flag is set before launching so onHiddenChanged can report the time. Types follow
        // the click handler: 0 is all orders, 1 to 4 are the status tabs and 10 is the cart.
        isTrade = true;
        // Type 5 skips the type route and opens a fixed order-list URL instead, with 10 as the
        // last argument.
        if (type == 5) //返利页面用url打开
            ShowALibc.showAlibcWithURL(getActivity(), "https://h5.m.taobao.com/awp/mtb/olist.htm?sta=3", 10);
        else
            ShowALibc.showAlibcWithType(getActivity(), type);
    }

    //    登录
    public void login(View view) {
        // Only state 1 counts as success; any other state leaves the header and the login row
        // unchanged.
        ShowALibc.loginAlibc((Activity) context, new ShareListener() {
            @Override
            public void shareResult(int state) {
                if (state == 1)
                    loginSussess();
            }
        });
    }

    //登陆成功操作
    private void loginSussess(){
        // Avatar and nick come straight from the SDK session, and a failed avatar load shows
        // user_head. Making the login row unclickable stops a second login while signed in.
        Glide.with(context).load(AlibcLogin.getInstance().getSession().avatarUrl).error(R.mipmap.user_head).into(headImg);
        tvNameText.setText(AlibcLogin.getInstance().getSession().nick);
        loginLayout.setClickable(false);
        exitLayout.setVisibility(View.VISIBLE);
    }
    // 退出登录
    public void logout(View view) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(getActivity(), new LogoutCallback() {
            @Override
            public void onSuccess() {
                // On success the stored login history is cleared and the user id and point are set
                // to 0, so the next onStart will not refill the header. The header is then reset
                // to its signed-out look.
                preferences.setLoginHistory(null);
                MyApplication.setUserId(0);
                MyApplication.setMayPoint(0);
                Toast.makeText(getActivity(), "退出登录成功", Toast.LENGTH_SHORT).show();
                headImg.setImageResource(R.mipmap.user_head);
                tvNameText.setText("登录/注册");
                loginLayout.setClickable(true);
                exitLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure nothing local changes; the toast shows the SDK's code followed by its
                // message.
                Toast.makeText(getActivity(), "退出登录失败 " + code + msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /****************
     *
     * 发起手Q客户端申请加群流程
     *
     * @param key
     *            加群链接
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQAndGroup(String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(key));
        try {
            // If no activity can handle the URI, startActivity throws ActivityNotFoundException.
            // The broad catch turns that, and any other exception, into false.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
