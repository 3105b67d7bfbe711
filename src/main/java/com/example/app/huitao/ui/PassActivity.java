/*
 * Shows the user's pass red-packet screen: a header with user id and avatar, a rules link, a
 * button to share today's pass, and two tabs of PassDetailFragment lists for sent and received
 * passes. onCreate wires the views and ends with getData(), which logs in first when needed and
 * then loads the page info into mPassResponse and mRuleStr. Both click handlers read that shared
 * state, and while it is still null they show a toast and call getData() again instead of opening
 * a dialog. A share goes from ShareTypeDialog to PassDialog, which copies the pass text and opens
 * the chosen app, and then shareSuccess() reports it and reloads the first tab.
 */
package com.example.app.huitao.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.app.huitao.R;
import com.example.app.huitao.adapter.TabsPagerAdapter;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.PassInfoResponse;
import com.example.app.huitao.listener.ClickListener;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.listener.ScrollListener;
import com.example.app.huitao.listener.ShareListener;
import com.example.app.huitao.utils.AndroidUtils;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.ShowALibc;
import com.example.app.huitao.utils.StringUtils;
import com.example.app.huitao.view.CustomDialog;
import com.example.app.huitao.view.PassDialog;
import com.example.app.huitao.view.PassRuleDialog;
import com.example.app.huitao.view.ShareTypeDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import effects.Effectstype;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class PassActivity extends BaseActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabsPagerAdapter adapter;

    /**
     * Filled by initMainItemFragment() before the adapter is built. Index 0 is the sent list and
     * index 1 the received list, and shareSuccess() relies on this when it casts element 0.
     */
    private List<Fragment> fragmentList;

    /**
     * The number of titles also sets how many fragments initMainItemFragment() creates, so this
     * array must be assigned before that call.
     */
    String[] titles;

    /**
     * Stays null until the first page-info request succeeds. The rules and share buttons test it
     * to decide whether to show a dialog or reload.
     */
    PassInfoResponse mPassResponse;
    /**
     * Holds the rule lines from the response, joined with blank lines. It is the text of both the
     * rules dialog and the notice shown when no pass is left.
     */
    String mRuleStr;

    /**
     * Status line that getData() sets from the remaining pass count.
     */
    TextView mtvDetail;
    /**
     * Created first in onCreate so that the share handler can store the copied pass text.
     */
    HuitaoPreferences preferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new HuitaoPreferences(this);
        setContentView(R.layout.activity_redpass);
        TextView tvUserId = (TextView) findViewById(R.id.tvUserid);

        // Shows "0" while no user is logged in; getData() runs the login flow in that case and sets
        // the id and avatar again once it succeeds.
        tvUserId.setText(String.valueOf(MyApplication.getUserId()));
        ((TextView) findViewById(R.id.top_bar_title)).setText("口令红包");
        // The top bar's right-hand text view doubles as the rules link.
        TextView tvRule = ((TextView) findViewById(R.id.top_bar_right));
        tvRule.setText("活动规则");

        findViewById(R.id.action_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPassResponse is still null after a failed or unfinished load, so tapping here
                // also acts as a retry.
                if(mPassResponse == null){
                    Toast.makeText(PassActivity.this,"数据刷新失败，请重试",Toast.LENGTH_SHORT).show();
                    getData();
                }else {
                    PassRuleDialog.getInstance(PassActivity.this)
                            .withDuration(500)
                            .withEffect(Effectstype.Fadein)
                            .withMessage(mRuleStr)
                            .show();
                }

            }
        });
        ImageView head = (ImageView) findViewById(R.id.headImgView);
        // The avatar comes from the current Alibc login session, and user_head is shown if the
        // image fails to load.
        Glide.with(this).load(AlibcLogin.getInstance().getSession().avatarUrl)
                .error(R.mipmap.user_head)
                .into(head);
        findViewById(R.id.pass_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPassResponse == null){
                    Toast.makeText(PassActivity.this,"数据刷新失败，请重试",Toast.LENGTH_SHORT).show();
                    getData();
                }else {
                    // A count of 0 means no pass is left to send today. The rules are shown in a
                    // plain dialog instead, and both of its buttons only dismiss it.
                    if(mPassResponse.getData().getPassCount() == 0){
                        CustomDialog dialog = new CustomDialog(PassActivity.this, "提示",
                                mRuleStr, "确定", new DialogClickListener() {
                            @Override
                            public void clickBtn_1(Dialog dialog) {
                                dialog.dismiss();
                            }
                            @Override
                            public void clickBtn_2(Dialog dialog) {
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                    }else {
                        // 显示 弹框
                        final ShareTypeDialog share = ShareTypeDialog.getInstance(PassActivity.this);
                        // The chooser reports the picked row to itemClick. Row 1 leads to
                        // openWeixin with sendType 0, row 2 leads to openQQ with sendType 1, and
                        // any other row only copies the pass.
                        share.withDuration(500)
                                .withEffect(Effectstype.Fadein)
                                .withScrollListener(new ScrollListener() {
                                    @Override
                                    public void itemClick(final int row) {

                                        // 分享
                                        PassDialog.getInstance(PassActivity.this)
                                                .withDuration(500)
                                                .withEffect(Effectstype.Fadein)
                                                .withMessage(mPassResponse.getData().getRedbagPass())
                                                .withType(1)
                                                .withClickListener(new ClickListener() {
                                                    @Override
                                                    public void clickBtn(Dialog dialog) {
                                                        // 设置口令到剪切板
                                                        StringUtils.setBoardStr(PassActivity.this, mPassResponse.getData().getRedbagPass());
                                                        // Besides the system clipboard copy above, the same
                                                        // text is kept in preferences.
                                                        preferences.setBoardstr(mPassResponse.getData().getRedbagPass());
                                                        // 发送到微信 qq
                                                        if(row == 1){
                                                            // shareSuccess runs right after the app is opened,
                                                            // so the share is reported whether or not the user
                                                            // actually sends the pass there.
                                                            if (!AndroidUtils.isWeixinAvilible(PassActivity.this) ||  row != 1) {
                                                                Toast.makeText(PassActivity.this, "发送失败，请安装微信", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                AndroidUtils.openWeixin(PassActivity.this);
                                                                shareSuccess(0);
                                                            }
                                                        }else if(row == 2){
                                                            if(!AndroidUtils.isQQClientAvailable(PassActivity.this)){
                                                                Toast.makeText(PassActivity.this, "发送失败，请安装QQ", Toast.LENGTH_SHORT).show();
                                                            }else {
                                                                AndroidUtils.openQQ(PassActivity.this);
                                                                // sendType 1 marks this branch's share in the
                                                                // callback request; the branch above uses 0.
                                                                shareSuccess(1);
                                                            }
                                                        }



                                                    }
                                                }).show();


                                    }
                                })
                                .show();
                        Window window = share.getWindow();

                        //弹出框去掉内边距，全宽显示在底部
                        if (share != null && window != null) {
                            window.getDecorView().setPadding(0, 0, 0, 0);
                            WindowManager.LayoutParams lp = window.getAttributes();
                            if (lp != null) {
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.gravity = Gravity.BOTTOM;
                                window.setAttributes(lp);
                            }
                        }
                    }

                }

            }
        });
        mtvDetail = (TextView) findViewById(R.id.pass_detail);
        titles = new String[]{"发出的口令", "领取的口令"};
        // Must run after titles is set and before the adapter is built, because it creates the
        // fragmentList that the adapter receives.
        initMainItemFragment();

        adapter = new TabsPagerAdapter(getBaseContext(), getSupportFragmentManager(), fragmentList, titles);

        tabLayout = (TabLayout) findViewById(R.id.home_tablayout);
        viewPager = (ViewPager) findViewById(R.id.home_viewpager);
        viewPager.setAdapter(adapter);
        // There are only two pages, so a limit of 2 keeps both alive and each tab keeps its loaded
        // list when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getSelectedTabPosition();

        // Called last, once mtvDetail and the tabs exist, because the success callback writes to
        // mtvDetail.
        getData();



    }

    /**
     * Reports a share to the server, with type passed as sendType (0 or 1). On success it reloads
     * page 1 of the sent tab so the new record appears. Errors only show a toast, and
     * mPassResponse is not reloaded here.
     */
    private void shareSuccess(int type) {
        Map<String, String> params = NetConstants.getParams();
        params.put("userId", String.valueOf(MyApplication.getUserId()));
        params.put("sendType",String.valueOf(type));
        OkHttpUtils.post().params(params).url(NetConstants.getUrl("newhuitao/redbag/redbagPassShareCallBack"))
                .build()
                .execute(new OKhttpListener() {


                    // Element 0 is the sent tab. The cast holds because initMainItemFragment()
                    // adds only PassDetailFragment instances.
                    @Override
                    public void onSuccess(String response) {
                        ((PassDetailFragment) fragmentList.get(0)).getData(1);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(PassActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(BaseResponse baseresponse) {
                        Toast.makeText(PassActivity.this, baseresponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Creates one PassDetailFragment per title and passes its index as DETAILTAG (0 for sent, 1
     * for received), which the fragment uses to pick its record endpoint. Each fragment's
     * mListener calls this activity's getData(), so refreshing either tab also reloads the header
     * info and rules. The listener is set on the public field and must be in place before the
     * fragment's onRefresh can run.
     */
    private void initMainItemFragment() {
        fragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < titles.length; i++) {
            PassDetailFragment fragment = new PassDetailFragment();

            Bundle b = new Bundle();
            b.putInt("DETAILTAG", i);
            fragment.setArguments(b);
            fragmentList.add(fragment);
            fragment.mListener = new ShareListener() {
                @Override
                public void shareResult(int result) {
                //shareResult方法在onRefresh 回调刷新事件是调用。即下拉刷新时候触发
                    getData();
                }
            };
        }
    }
    /**
     * Called from onCreate, from both buttons while no data is loaded, from each tab's refresh,
     * and from itself after a successful login. Every call that has a user id sends a new
     * page-info request.
     */
    private void getData() {
        // A user id of 0 means not logged in. A login result of 1 retries the whole
        // load; any other result closes the screen.
        if (MyApplication.getUserId() == 0) {
            ShowALibc.loginAlibc(PassActivity.this, new ShareListener() {
                @Override
                public void shareResult(int result) {
                    if (result == 1) {
                        ((TextView) findViewById(R.id.tvUserid)).setText(String.valueOf(MyApplication.getUserId()));
                        Glide.with(PassActivity.this).load(AlibcLogin.getInstance().getSession().avatarUrl)
                                .error(R.mipmap.user_head).into((ImageView) findViewById(R.id.headImgView));
                        // Retries with the new user id, which takes the request branch once
                        // getUserId() is no longer 0.
                        getData();
                    } else {
                        Toast.makeText(PassActivity.this, "用户信息获取失败，请重试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        } else {
            Map<String, String> params = NetConstants.getParams();
            params.put("userId", String.valueOf(MyApplication.getUserId()));
            OkHttpUtils.post().params(params).url(NetConstants.getUrl("newhuitao/redbag/redbagPassPageInfo"))
                    .build()
                    .execute(new OKhttpListener() {


                        @Override
                        public void onSuccess(String response) {
                            // mPassResponse is replaced only on success. A later failure keeps the
                            // previous data, so the buttons go on using it.
                            mPassResponse = JSON.parseObject(response, PassInfoResponse.class);
                            // Every non-zero count shows the same fixed text, and only 0 switches
                            // to the exhausted message.
                            if(mPassResponse.getData().getPassCount()!= 0){
                                mtvDetail.setText("今日还可以发送1/1次口令");
                            }else {
                                mtvDetail.setText("今日口令已经被领取了");
                            }
                            // Rebuilt from empty on each success. A blank line goes between rules
                            // but not after the last, so rules A, B, C give A, blank line, B,
                            // blank line, C, and an empty rule list leaves the text empty.
                            mRuleStr = "";
                            for(int i = 0; i < mPassResponse.getData().getRules().size(); i++){
                                String content = mPassResponse.getData().getRules().get(i);
                                mRuleStr+=content;
                                if(i != mPassResponse.getData().getRules().size()-1){
                                    mRuleStr+="\n\n";
                                }

                            }


                        }

                        // Network errors and server failures only show a toast. mPassResponse
                        // keeps its previous value, which may still be null.
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(PassActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFail(BaseResponse baseresponse) {
                            Toast.makeText(PassActivity.this, baseresponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

}
