/*
 * Shows the user's red-bag balance in yuan, two tabbed record lists (income and transfers out) and
 * a withdraw button. getData loads the balance and the withdrawal threshold into
 * mRedBagDetailResponse and into the shared MyApplication point value. The withdraw button relies
 * on that response: it compares the balance with the threshold, then opens a draw dialog whose
 * confirm posts a signed exchange request. After a successful exchange the activity reloads its
 * own balance and the first page of the transfer-out list, which is the fragment at index 1.
 */
package com.example.app.huitao.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.app.huitao.R;
import com.example.app.huitao.adapter.TabsPagerAdapter;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.RedBagDetailResponse;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.listener.DrawClickListener;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.utils.Md5Utils;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.StringUtils;
import com.example.app.huitao.view.CustomDialog;
import com.example.app.huitao.view.RedBagDrawDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import effects.Effectstype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class RedBagDetailActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabsPagerAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Built by initMainItemFragment in the same order as titles, so index 0 is the income list and
     * index 1 the transfer-out list; the exchange callback depends on that order when it casts
     * index 1.
     */
    private List<Fragment> fragmentList;
    private TextView tvPoint,tvDetail;
    public Fragment fatherFragment;
    /**
     * Stays null until getData's first successful response, and the withdraw button treats null as
     * a failed load.
     */
    RedBagDetailResponse mRedBagDetailResponse;
    String[] titles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redbagdetail);
        tvPoint = (TextView) findViewById(R.id.point);
        tvDetail = (TextView) findViewById(R.id.detail);
        // Shows the cached point value at once; getData overwrites it with the server value when
        // its response arrives.
        tvPoint.setText(StringUtils.remainPointToYuan(MyApplication.getMayPoint()));
        findViewById(R.id.action_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.draw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null here means the balance request is still pending or has failed, so there is
                // no threshold to check against.
                if (mRedBagDetailResponse == null) {
                    Toast.makeText(RedBagDetailActivity.this, "数据请求失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                } else {
                    // Compares raw points, and only the threshold shown in the toast is converted
                    // to yuan; a balance equal to orderPoint is enough to continue.
                    if (MyApplication.getMayPoint() < mRedBagDetailResponse.getData().getOrderPoint()) {
                        Toast.makeText(RedBagDetailActivity.this,
                                "余额满"+ StringUtils.remainPointToYuan(mRedBagDetailResponse.getData().getOrderPoint())+"元才能提现哦~",Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is given the current point balance, and its listener receives
                        // paramStr from the dialog to send with the exchange.
                        RedBagDrawDialog.getInstance(RedBagDetailActivity.this).withDuration(500)
                                .withEffect(Effectstype.Fadein)
                                .withPoint(MyApplication.getMayPoint())
                                .withClickListener(new DrawClickListener() {
                                    @Override
                                    public void clickBtn(Dialog dialog,String paramStr) {
                                        Map<String, String> params = new HashMap<>();
                                        // The timestamp is read once so that the posted field and
                                        // the signed part carry the same value.
                                        String timestamp = NetConstants.getTimestamp();
                                        params.put("timestamp", timestamp);
                                        params.put("userId", String.valueOf(MyApplication.getUserId()));
                                        params.put("point", String.valueOf(MyApplication.getMayPoint()));
                                        params.put("params", paramStr);
                                        // The signature is the uppercase hex MD5 of these five
                                        // parts joined with "##", in this order: key, timestamp,
                                        // point, paramStr, userId. It differs from the order of
                                        // the map, and changing either the order or the separator
                                        // changes the digest.
                                        String[] signParts = new String[]{"YOUR_SIGN_KEY", timestamp,
                                                String.valueOf(MyApplication.getMayPoint()),paramStr,String.valueOf(MyApplication.getUserId())};
                                        String sign = Md5Utils.encrypt(StringUtils.join(signParts, "##"),Md5Utils.EncodeStrategy.ENCODE_HEX,Md5Utils.CaseStrategy.UPPER_CASE);
                                        params.put("sign",sign);
                                        OkHttpUtils
                                                .post()
                                                .params(params)
                                                .url(NetConstants.getUrl("newhuitao/redbag/exchangeV1"))
                                                .build()
                                                .execute(new OKhttpListener() {
                                                    @Override
                                                    public void onSuccess(String response) {
                                                        // An exchange changes the balance, so getData
                                                        // reloads it, and the transfer-out fragment is asked
                                                        // to reload from page 1 so the new record shows up.
                                                        getData();
                                                        // The cast holds because initMainItemFragment only
                                                        // ever adds RedBagDetailFragment instances.
                                                        RedBagDetailFragment redBagDetailFragment = (RedBagDetailFragment) fragmentList.get(1);
                                                        redBagDetailFragment.getData(1);
                                                        // Shows the server's message in a one-button dialog
                                                        // whose two callbacks both just dismiss it.
                                                        BaseResponse baseResponse = JSON.parseObject(response, BaseResponse.class);
                                                        new CustomDialog(RedBagDetailActivity.this, "提示", baseResponse.getMsg(), "确定",
                                                                new DialogClickListener() {
                                                                    @Override
                                                                    public void clickBtn_1(Dialog dialog) {
                                                                        dialog.dismiss();
                                                                    }

                                                                    @Override
                                                                    public void clickBtn_2(Dialog dialog) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }).show();
                                                    }

                                                    @Override
                                                    public void onError(Request request, Exception e) {
                                                        // A network error only shows a toast; the balance
                                                        // and the lists stay as they were.
                                                        Toast.makeText(RedBagDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onFail(BaseResponse baseResponse) {
                                                        Toast.makeText(RedBagDetailActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                })
                                .show();
                    }
                }
            }
        });
        // Must be set before initMainItemFragment, which creates one fragment per title.
        titles = new String[]{"收入", "转出"};
        initMainItemFragment();
        adapter = new TabsPagerAdapter(getBaseContext(), getSupportFragmentManager(), fragmentList, titles);
        tabLayout = (TabLayout) findViewById(R.id.home_tablayout);
        viewPager = (ViewPager) findViewById(R.id.home_viewpager);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments attached to the pager instead of
        // letting the pager recreate them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getSelectedTabPosition();
        // Starts the balance request; until it returns, the withdraw button falls into the null
        // branch.
        getData();
    }
    /**
     * Creates one fragment per title and passes its index as "DETAILTAG", which the fragment uses
     * to choose its endpoint and its cash flag.
     */
    private void initMainItemFragment() {
        fragmentList = new ArrayList<>();
        for (int i =0;i< titles.length;i++) {
            RedBagDetailFragment fragment = new RedBagDetailFragment();
            Bundle b = new Bundle();
            b.putInt( "DETAILTAG",i);
            fragment.setArguments(b); //传递给fragment的参数
            fragmentList.add(fragment);
        }
    }

    /**
     * Posts the common parameters plus userId. On success it stores the parsed response, updates
     * the shared point value and refreshes both labels; on error or failure it only shows a toast.
     */
    private void getData(){
        Map<String, String> params = NetConstants.getParams();
        params.put("userId",String.valueOf(MyApplication.getUserId()));
        OkHttpUtils
                .post()
                .params(params)
                .url(NetConstants.getUrl("newhuitao/redbag/forwardRedbagOrderPage"))
                .build()
                .execute(new OKhttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        mRedBagDetailResponse = JSON.parseObject(response, RedBagDetailResponse.class);
                        // Updating MyApplication means the next withdraw check and the draw dialog
                        // use the server's balance, not the cached one.
                        MyApplication.setMayPoint(mRedBagDetailResponse.getData().getMayPoint());
                        tvPoint.setText(StringUtils.remainPointToYuan(MyApplication.getMayPoint()));
                        tvDetail.setText("余额满"+StringUtils.remainPointToYuan(mRedBagDetailResponse.getData().getOrderPoint())+"元才能提现");
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(RedBagDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(BaseResponse baseResponse) {
                        Toast.makeText(RedBagDetailActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
