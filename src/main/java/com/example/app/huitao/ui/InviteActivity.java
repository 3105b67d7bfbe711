/*
 * Runs an invite red-packet screen for the current user. It loads the page info (rules, remaining
 * and total open counts, share data), then shows one of three states: can open, must invite, or
 * just opened. getData fills mResponse and mCount. openRedBag decrements mCount and moves to the
 * opened state. setState redraws the views for whichever state is chosen. The main button either
 * opens a packet or, in the invite state, offers to share an invite. Both buttons re-request the
 * page info instead of acting while mResponse is still null.
 */
package com.example.app.huitao.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.app.huitao.R;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.InviteOpenResponse;
import com.example.app.huitao.bean.InviteResponse;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.listener.ShareListener;
import com.example.app.huitao.utils.AndroidUtils;
import com.example.app.huitao.utils.MyShare;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.StringUtils;
import com.example.app.huitao.view.CustomDialog;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Request;

public class InviteActivity extends BaseActivity{

    /**
     * Null until the first successful load; both click handlers and setState check it before
     * reading from it.
     */
    private InviteResponse mResponse;
    private TextView mtvDeital;
    private ImageView mInvitebg;
    private ImageView mInvitePreson;
    private LinearLayout mPointbg;
    private TextView mtvPoint;
    private TextView mtvCount;
    private TextView mtvGet;
    private int mState;// 0可拆开，1需邀请好友，2已拆开
    /**
     * Remaining opens, copied from remainCount on load and decremented locally after each
     * successful open.
     */
    private int mCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first because the getData callback writes into the views it looks up.
        initView();
        getData();
    }

    private void initView(){
        setContentView(R.layout.activity_invite);

        LinearLayout nav = (LinearLayout) findViewById(R.id.nav_bar);
        nav.setBackgroundResource(R.color.red);
        TextView topbar_tile = (TextView) findViewById(R.id.top_bar_title);
        topbar_tile.setText("邀请红包");
        findViewById(R.id.action_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView topbar_Right = (TextView) findViewById(R.id.top_bar_right);
        topbar_Right.setText("邀请红包");
        topbar_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top-right action skips the prompt and goes straight to sharing the invite.
                if (mResponse == null){
                    Toast.makeText(InviteActivity.this,"数据刷新失败，请重试",Toast.LENGTH_SHORT).show();
                    getData();
                    return;
                }
                addClick();
            }
        });

        mtvDeital = (TextView) findViewById(R.id.detailTxt);
        mInvitebg = (ImageView) findViewById(R.id.invite_bg);
        mInvitePreson = (ImageView) findViewById(R.id.invite_preson);
        mPointbg = (LinearLayout) findViewById(R.id.invite_pointbg);
        mtvPoint = (TextView) findViewById(R.id.invite_point);
        mtvCount = (TextView) findViewById(R.id.count_text);
        mtvGet = (TextView) findViewById(R.id.get_btn);

        mtvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mResponse == null){
                    Toast.makeText(InviteActivity.this,"数据刷新失败，请重试",Toast.LENGTH_SHORT).show();
                    getData();
                    return;
                }
                // State 1 asks for confirmation before sharing; states 0 and 2 both send an open
                // request.
                if (mState == 1){
                    new CustomDialog(InviteActivity.this,"提示","邀请好友可获得拆红包机会哦","取消","邀请好友", new DialogClickListener() {
                        @Override
                        public void clickBtn_1(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void clickBtn_2(Dialog dialog) {
                            dialog.dismiss();
                            addClick();
                        }
                    }).show();
                } else{
                    openRedBag();
                }
            }
        });
    }

    //邀请好友
    private void addClick(){
        InviteResponse.ShareInfo info;
        // When AndroidUtils.isWeixinAvilible returns true the Weixin share info is used, otherwise
        // the QQ share info.
        if (AndroidUtils.isWeixinAvilible(this)){
            info = mResponse.getData().getShareWeixinInfo();
        }else {
            info = mResponse.getData().getShareQqInfo();
        }

        MyShare.showShare(this, info.getUrl(), info.getTitle(),
                new UMImage(this, info.getIcon()),
                info.getDescript(), 7,
                new ShareListener() {
                    @Override
                    public void shareResult(int type) {
                        // Only result type 1 gives feedback; other results are silent.
                        if (type == 1) {
                            Toast.makeText(InviteActivity.this, "分享成功，好友注册后获得拆红包机会", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //获取数据
    private void getData(){

        Map<String, String> params = NetConstants.getParams();
        params.put("userId", String.valueOf(MyApplication.getUserId()));
        OkHttpUtils.post().params(params).url(NetConstants.getUrl("newhuitao/redbag/inviteRedbagPageInfo")).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String responseString) {

                mResponse = JSON.parseObject(responseString,InviteResponse.class);

                // Joins the rules with a blank line between them and none at the end, so the rules
                // a, b and c become "a\n\nb\n\nc".
                String text = "";
                for (int i = 0; i < mResponse.getData().getRules().size(); i++) {
                    text += mResponse.getData().getRules().get(i);
                    if (i != mResponse.getData().getRules().size() - 1) {
                        text += "\n\n";
                    }
                }
                mtvDeital.setText(text);

                mCount = mResponse.getData().getRemainCount();
                // No remaining opens shows the invite state; otherwise the openable state with its
                // count text.
                if (mCount == 0){
                    setState(1,0);
                }else {
                    setState(0,0);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(InviteActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
                Toast.makeText(InviteActivity.this,baseResponse.getMsg(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    //拆红包
    private void openRedBag(){
        Map<String, String> params = NetConstants.getParams();
        params.put("userId", String.valueOf(MyApplication.getUserId()));
        OkHttpUtils.post().params(params).url(NetConstants.getUrl("newhuitao/redbag/openRedbagCallBack")).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String responseString) {
                // The count drops before parsing, and the awarded points from the answer are
                // passed to state 2.
                mCount--;
                InviteOpenResponse response = JSON.parseObject(responseString,InviteOpenResponse.class);
                setState(2,response.getData());
            }

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(InviteActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
                // A code 0 failure while no opens remain switches to the invite state instead of
                // showing a toast.
                if (baseResponse.getCode() == 0 && mCount == 0){
                    setState(1,0);
                }else {
                    Toast.makeText(InviteActivity.this,baseResponse.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * point is read only in state 2; states 0 and 1 ignore it.
     */
    private void setState(int state,int point){
        mState = state;
        switch (state){
            case 0://点击
                mInvitebg.setImageResource(R.mipmap.red_invite_bg);
                mInvitePreson.setVisibility(View.VISIBLE);
                mPointbg.setVisibility(View.INVISIBLE);
                mtvCount.setVisibility(View.VISIBLE);
                mtvGet.setVisibility(View.VISIBLE);

                mtvGet.setText("拆红包");
                mtvGet.setBackgroundResource(R.drawable.shape_invitebtn);

                // The views switch before this guard; only the count text needs totalCount from
                // the response. For example, mCount 2 with a total of 5 gives the label with 2/5.
                if (mResponse == null) break;
                mtvCount.setText("当前可拆红包"+String.valueOf(mCount)+"/"+mResponse.getData().getTotalCount()+"次");

                break;
            case 1://邀请
                mInvitebg.setImageResource(R.mipmap.red_invite_bg1);
                mInvitePreson.setVisibility(View.INVISIBLE);
                mPointbg.setVisibility(View.INVISIBLE);
                mtvCount.setVisibility(View.INVISIBLE);

                // The button keeps its visibility, so in this state it still takes clicks, which
                // open the invite prompt.
                mtvGet.setText("");
                mtvGet.setBackgroundResource(R.color.clear_color);

                break;
            case 2://已领

                mInvitebg.setImageResource(R.mipmap.red_invite_bg);
                mInvitePreson.setVisibility(View.INVISIBLE);
                mPointbg.setVisibility(View.VISIBLE);
                mtvCount.setVisibility(View.VISIBLE);
                mtvGet.setVisibility(View.VISIBLE);

                mtvGet.setText("再拆一次");
                mtvGet.setBackgroundResource(R.drawable.shape_invitebtn);

                if (mResponse == null) break;
                // Adds the awarded points to the app-wide point total, then shows them converted
                // by remainPointToYuan.
                MyApplication.setMayPoint(MyApplication.getMayPoint()+point);
                mtvPoint.setText(StringUtils.remainPointToYuan(point));
                mtvCount.setText("当前可拆红包"+String.valueOf(mCount)+"/"+mResponse.getData().getTotalCount()+"次");

                break;
        }
    }
}
