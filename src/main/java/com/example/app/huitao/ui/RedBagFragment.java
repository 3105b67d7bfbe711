/*
 * Shows the red-bag screen: a header with the user's point balance and three timed red-bag slots,
 * above a grid of hot-recommended shops. View creation starts two POST requests. One fills the
 * shop grid, and the other stores red-bag state in mRedbagResponse, which reloadTime turns into
 * per-slot states and countdowns. Clicking an open slot runs robRedBag, whose response opens a
 * shop or points dialog; those dialogs, sharing and the new-user callback end by refetching the
 * red-bag state. Handled slot timestamps are kept in preferences so refetches show them as done,
 * and lifecycle hooks refetch when the date or point balance changes.
 */
package com.example.app.huitao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSON;
import com.example.app.huitao.R;
import com.example.app.huitao.adapter.TicketAdapter;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.RedbagResponse;
import com.example.app.huitao.bean.RobRedBagResponse;
import com.example.app.huitao.bean.ShopsResponse;
import com.example.app.huitao.listener.ClickListener;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.listener.ShareListener;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.utils.AndroidUtils;
import com.example.app.huitao.utils.DevicesUtils;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.Md5Utils;
import com.example.app.huitao.utils.MyShare;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.NumAnim;
import com.example.app.huitao.utils.ShowALibc;
import com.example.app.huitao.utils.StringUtils;
import com.example.app.huitao.view.CustomDialog;
import com.example.app.huitao.view.HeaderGridView;
import com.example.app.huitao.view.NewRedBagDialog;
import com.example.app.huitao.view.OpenPointDialog;
import com.example.app.huitao.view.OpenShopDialog;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;

import effects.Effectstype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class RedBagFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {

    TextView tvTitle, tvDraw, tvPoint;
    LinearLayout pointBg;
    HeaderGridView hgView;
    /**
     * Header view inflated in initView; reloadTime looks up the header text and countdown in it,
     * and the three slot rows in items come from it.
     */
    View mRedbagView;
    HuitaoPreferences preferences;
    /**
     * Backs the grid; createdata appends each response to it, and item clicks index it by the
     * adapter id.
     */
    List<ShopInfo> shopInfos = new ArrayList<>();
    /**
     * The three slot rows of the header, in order; reloadTime pairs entry i with the i-th time
     * string and timestamp of the response.
     */
    List<LinearLayout> items = new ArrayList<>();
    /**
     * Last parsed red-bag response; null until the first successful fetch, and the lifecycle hooks
     * skip their point checks while it is null.
     */
    RedbagResponse mRedbagResponse;
    /**
     * refreshDate is when red-bag data was last fetched, compared by date in onResume; starDate
     * marks when the page became visible, for page-time reporting.
     */
    long refreshDate, starDate;
    /**
     * Timestamp of the slot last clicked in state 4; saveRedBagTimes and saveFailShareTimes record
     * this value, so it is set before robRedBag runs.
     */
    long mTimeStamp;
    boolean mShowHotFull = false;
    private TicketAdapter ticketAdapter;
    /**
     * Host context saved in onAttach; used for toasts, activities, the receiver and dialogs, and
     * cast to Activity for the login call.
     */
    private Context context;
    /**
     * Updated by onScroll from the first visible grid row.
     */
    int nowPoint;
    /**
     * While true, each showing of the fragment refetches red-bag data; set by onHiddenChanged on a
     * point mismatch and by the cancel button of the failure dialog.
     */
    boolean isTop, refresh = false;
    /**
     * Action and permission are the same string. The receiver is registered with the
     * permission, so only senders holding it reach ReceiveBroadCast.
     */
    private static final String BROADCAST_ACTION_DISC = "com.cn.customview.permissions.GetRedPass_BROADCAST";
    private static final String BROADCAST_PERMISSION_DISC = "com.cn.customview.permissions.GetRedPass_BROADCAST";
    private BroadcastReceiver receiveBroadCast;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed before onViewCreated, which builds preferences and registers the receiver on this
        // context.
        this.context = context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout params of fragment_redbag are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.fragment_redbag, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built before createRedBagdata, because reloadTime reads the saved slot timestamps once
        // the response arrives.
        preferences = new HuitaoPreferences(context);
        initView(view);
        // Both requests are asynchronous, so the shop grid and the red-bag header fill
        // independently as their responses arrive.
        createdata();
        createRedBagdata();
        // Each view creation registers a receiver on the host context until the view is destroyed;
        // any broadcast then refetches the red-bag data.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_DISC);
        context.registerReceiver(receiveBroadCast, filter, BROADCAST_PERMISSION_DISC, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated; unregistering a receiver that is not
        // registered throws, so the two stay in step.
        context.unregisterReceiver(receiveBroadCast);
    }

    private void initView(View v) {
        hgView = (HeaderGridView) v.findViewById(R.id.redbag_gridview);
        v.findViewById(R.id.action_left).setVisibility(View.GONE);
        tvTitle = (TextView) v.findViewById(R.id.top_bar_title);
        tvDraw = (TextView) v.findViewById(R.id.top_bar_right);
        tvTitle.setText("");
        tvDraw.setText("提现");

        // The header holds the points text, the three slot rows and the pass and invite links
        // wired below.
        mRedbagView = LayoutInflater.from(getContext()).inflate(R.layout.redbag_head, null, true);
        hgView.addHeaderView(mRedbagView);
        tvPoint = (TextView) mRedbagView.findViewById(R.id.point_text);
        pointBg = (LinearLayout) mRedbagView.findViewById(R.id.pointBg);
        // Clearing first keeps items at three rows when initView runs again for a new view.
        items.clear();
        LinearLayout item1 = (LinearLayout) mRedbagView.findViewById(R.id.redbagItem1);
        items.add(item1);
        item1 = (LinearLayout) mRedbagView.findViewById(R.id.redbagItem2);
        items.add(item1);
        item1 = (LinearLayout) mRedbagView.findViewById(R.id.redbagItem3);
        items.add(item1);

        ticketAdapter = new TicketAdapter(getContext());
        hgView.setAdapter(ticketAdapter);

        hgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // header rows report a negative id
                if (id >= 0) {
                    // The adapter id indexes shopInfos directly; the 3 is passed through to
                    // ShowALibc unchanged.
                    ShopInfo shopInfo = shopInfos.get((int) id);
                    ShowALibc.showAlibcWithInfo(getActivity(), shopInfo, 3);
                }
            }
        });

        // The top-bar right button opens RedBagDetailActivity; onScroll hides it once the header
        // scrolls away.
        tvDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(context, RedBagDetailActivity.class);
                context.startActivity(i);
            }
        });

        // Both pass layouts open PassActivity, and both invite layouts open InviteActivity.
        mRedbagView.findViewById(R.id.pass_layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(context, PassActivity.class);
                context.startActivity(i);
            }
        });

        mRedbagView.findViewById(R.id.pass_layout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(context, PassActivity.class);
                context.startActivity(i);
            }
        });

        mRedbagView.findViewById(R.id.invite_layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(context, InviteActivity.class);
                context.startActivity(i);
            }
        });

        mRedbagView.findViewById(R.id.invite_layout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(context, InviteActivity.class);
                context.startActivity(i);
            }
        });
        // The fragment handles scrolling itself to swap the top-bar title and button.
        hgView.setOnScrollListener(this);


    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing to sync before the first successful fetch.
        if (mRedbagResponse != null) {
            // When another screen changed the global point balance, animate the points text
            // between the cached and global values over 1000, then copy the global value into the
            // cached response so this check does not fire again.
            if (mRedbagResponse.getData().getUserInfo().getMayPoint() != MyApplication.getMayPoint()) {
                NumAnim.startAnim(tvPoint, MyApplication.getMayPoint(), mRedbagResponse.getData().getUserInfo().getMayPoint(), 1000);
                mRedbagResponse.getData().getUserInfo().setMayPoint(MyApplication.getMayPoint());
            }
            // A response fetched on an earlier date than now is refetched, so the slots are
            // rebuilt from fresh timestamps.
            if (!AndroidUtils.isSameDate(refreshDate, NetConstants.getNowTimestamp())) {
                createRedBagdata();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page time for reporting counts from each start.
        starDate = NetConstants.getNowTimestamp();
        // Unlike onResume, a point mismatch here refetches from the server instead of animating
        // locally.
        if (mRedbagResponse != null && mRedbagResponse.getData().getUserInfo().getMayPoint() != MyApplication.getMayPoint()) {
            createRedBagdata();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Reports the time since starDate with page code 2 when the fragment is hidden.
            NetConstants.addPageTime(context, starDate, 2);
        } else {
            starDate = NetConstants.getNowTimestamp();
            // Retries the hot list when the fragment is shown with an empty grid, for example
            // after a failed first request.
            if (shopInfos.size() == 0) {
                createdata();
            }
            if (mRedbagResponse != null && mRedbagResponse.getData().getUserInfo().getMayPoint() != MyApplication.getMayPoint()) {
                refresh = true;
            }
            if (refresh) {
                createRedBagdata();
            }

        }
    }

    private void createdata() {
        // Each success appends to shopInfos rather than replacing it; this is called on view
        // creation and when the fragment is shown with an empty list.
        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/getHotRecommended"))
                .params(NetConstants.getParams()).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String response) {
                ShopsResponse mShopsResponse = JSON.parseObject(response, ShopsResponse.class);
                shopInfos.addAll(mShopsResponse.getData());
                ticketAdapter.setItems(shopInfos);
            }

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
                Toast.makeText(context, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void createRedBagdata() {
        // User id 0 leads to the login flow; its callback calls this method again whatever status
        // it reports, so the fetch retries after each login attempt.
        if (MyApplication.getUserId() == 0) {
            ShowALibc.loginAlibc((Activity) context, new ShareListener() {
                @Override
                public void shareResult(int status) {
                    createRedBagdata();
                }
            });
        } else {
            // Common params plus device id, user id and type 1.
            Map<String, String> params = NetConstants.getParams();
            params.put("deviceId", DevicesUtils.getImei(context));
            params.put("userId", String.valueOf(MyApplication.getUserId()));
            params.put("type", "1");
            OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/redbag/redbagIndex"))
                    .params(params).build().execute(new OKhttpListener() {
                @Override
                public void onSuccess(String response) {
                    // Stamped before parsing, so any successful callback counts as fresh for the
                    // date check in onResume.
                    refreshDate = NetConstants.getNowTimestamp();
                    mRedbagResponse = JSON.parseObject(response, RedbagResponse.class);
                    if (mRedbagResponse != null) {
                        // The server's user id and point balance replace the global values.
                        MyApplication.setUserId(mRedbagResponse.getData().getUserInfo().getUserId());
                        NumAnim.startAnim(tvPoint, mRedbagResponse.getData().getUserInfo().getMayPoint(), MyApplication.getMayPoint(), 1000);
                        MyApplication.setMayPoint(mRedbagResponse.getData().getUserInfo().getMayPoint());
                        // Status 0 shows the non-cancelable new-user dialog; its button calls
                        // newRedBagCall, which refetches on success, and the dialog opens again if
                        // the server still reports 0.
                        if (mRedbagResponse.getData().getUserInfo().getStatus() == 0) {
                            final NewRedBagDialog dialog = NewRedBagDialog.getInstance(context);
                            dialog.setCancelable(false);
                            dialog.withDuration(500)
                                    .withEffect(Effectstype.Fadein).withPoint(mRedbagResponse.getData().getUserInfo().getPoint()).withClickListener(new ClickListener() {
                                @Override
                                public void clickBtn(Dialog shader) {
                                    newRedBagCall();
                                }
                            }).show();
                        }
                        // Slot views are rebuilt after every successful fetch.
                        reloadTime();
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                    // Network and server failures both offer the retry dialog.
                    showFail();
                }

                @Override
                public void onFail(BaseResponse baseResponse) {
                    Toast.makeText(context, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    showFail();
                }
            });
        }
    }

    /**
     * Each slot's state is chosen in priority order: saved as robbed (1), saved as a failed share
     * (5), not started (3), open within robTime of its start (1 if the server's redbagStatus is 1,
     * else 4), or past (2). The header text and its single countdown follow the first upcoming or
     * open slot in list order.
     */
    private void reloadTime() {
        boolean showHead = false;
        TextView tvRed1 = (TextView) mRedbagView.findViewById(R.id.red_text1);
        final CountdownView mCvCountdownView = (CountdownView) mRedbagView.findViewById(R.id.timeView);
        final long robTime = mRedbagResponse.getData().getRobTime();
        // The header countdown is hidden and stopped first, so it only runs when an open slot
        // restarts it below.
        mCvCountdownView.setVisibility(View.GONE);
        mCvCountdownView.stop();
        for (int i = 0; i < mRedbagResponse.getData().getTimeList().size(); i++) {
            String timeStr = mRedbagResponse.getData().getTimeList().get(i);
            // Index i pairs timeList, timestampList and items, so all three follow the same order.
            final long times = mRedbagResponse.getData().getTimestampList().get(i);
            LinearLayout item = items.get(i);
            // Saved timestamps are strings, so the match is on String.valueOf(times).
            if (preferences.getREDBAGTimes().contains(String.valueOf(times))) {
                refreshItemView(item, 1, timeStr, 0, times);
            } else {
                if (preferences.getFAILShareTimes().contains(String.valueOf(times))) {
                    refreshItemView(item, 5, timeStr, 0, times);
                } else {
                    // Example: times 1000 and now 400 give state 3 with a countdown of 600. With
                    // robTime 300 and now 1200 the slot is open (1200 < 1300), and at now 1300 it
                    // is past.
                    if (NetConstants.getNowTimestamp() < times) {
                        refreshItemView(item, 3, timeStr, times - NetConstants.getNowTimestamp(), times);
                        // showHead lets only the first upcoming or open slot set the header text.
                        if (!showHead) {
                            showHead = true;
                            tvRed1.setText(timeStr.substring(0, 2) + "点红包即将开抢");

                        }
                    } else {
                        if (NetConstants.getNowTimestamp() < times + robTime) {
                            // redbagStatus 1 shows the open slot as done, state 1, even when it is
                            // not in the saved list.
                            if (mRedbagResponse.getData().getRedbagStatus() == 1) {
                                refreshItemView(item, 1, timeStr, 0, times);
                            } else {
                                refreshItemView(item, 4, timeStr, 0, times);
                                if (!showHead) {
                                    showHead = true;
                                    tvRed1.setText(timeStr.substring(0, 2) + "点红包倒计时");
                                    mCvCountdownView.setVisibility(View.VISIBLE);
                                    // Counts down what is left of the open window; at its end
                                    // reloadTime reruns locally, which moves this slot to past
                                    // without a new request.
                                    mCvCountdownView.start(times + robTime - NetConstants.getNowTimestamp());
                                    mCvCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                        @Override
                                        public void onEnd(CountdownView cv) {
                                            reloadTime();
                                        }
                                    });
                                }
                            }
                        } else {
                            refreshItemView(item, 2, timeStr, 0, times);
                        }
                    }
                }
            }
        }
        // No slot is upcoming or open, so the header shows the finished text.
        if (!showHead) {
            tvRed1.setText("今日红包已抢完");
        }

    }

    /**
     * Styles one slot row for state type (1 to 5) and rebinds its click; time is the countdown
     * length, used only by state 3, and timestamp is the slot start.
     */
    private void refreshItemView(LinearLayout itemView, final int type, final String timeStr, long time, final long timestamp) {
        ImageView itembg = (ImageView) itemView.findViewById(R.id.item_bg);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.item_text);
        TextView tvState = (TextView) itemView.findViewById(R.id.state_text);
        CountdownView mCvCountdownView = (CountdownView) itemView.findViewById(R.id.timeView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only state 4 requests a rob; it first stores the slot timestamp for the save
                // methods that run after the dialogs.
                if (type == 4) {
                    mTimeStamp = timestamp;
                    robRedBag();
                } else {
                    // Messages are indexed by type - 1; the empty fourth entry belongs to state 4,
                    // which never reaches this branch.
                    String[] list = {"红包已到手，可在收入明细查看", "您已错过此波红包", "攒攒运气，" + timeStr.substring(0, 2) + "点开抢", "", "您已错过此红包"};
                    Toast.makeText(context, list[type - 1], Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Guards the hour label, which takes the first two characters of timeStr.
        if (tvTitle != null && timeStr.length() > 2) {
            tvTitle.setText(timeStr.substring(0, 2) + "点开抢");

        }
        // States 1, 2 and 5 share one text style and hide the countdown, differing only in
        // background image; states 3 and 4 use the other text style.
        switch (type) {
            case 1:
                itembg.setImageResource(R.mipmap.red_state1);
                tvTitle.setTextColor(MyApplication.getContext().getResources().getColor(R.color.redItemTextColor1));
                tvTitle.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.item_textbg2));
                tvState.setVisibility(View.GONE);
                mCvCountdownView.setVisibility(View.GONE);
                break;
            case 5:
                itembg.setImageResource(R.mipmap.red_state5);
                tvTitle.setTextColor(MyApplication.getContext().getResources().getColor(R.color.redItemTextColor1));
                tvTitle.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.item_textbg2));
                tvState.setVisibility(View.GONE);
                mCvCountdownView.setVisibility(View.GONE);
                break;
            case 2:
                itembg.setImageResource(R.mipmap.red_state2);
                tvTitle.setTextColor(MyApplication.getContext().getResources().getColor(R.color.redItemTextColor1));
                tvTitle.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.item_textbg2));
                tvState.setVisibility(View.GONE);
                mCvCountdownView.setVisibility(View.GONE);
                break;
            case 3:
                itembg.setImageResource(R.mipmap.red_state3);
                tvTitle.setTextColor(MyApplication.getContext().getResources().getColor(R.color.redItemTextColor));
                tvTitle.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.item_textbg1));
                tvState.setVisibility(View.VISIBLE);
                mCvCountdownView.setVisibility(View.VISIBLE);
                // When the wait reaches zero, the whole red-bag state is refetched, so the slot
                // opens from fresh server data.
                mCvCountdownView.start(time);
                mCvCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        createRedBagdata();
                    }
                });
                break;
            case 4:
                itembg.setImageResource(R.mipmap.red_state4);
                tvTitle.setTextColor(MyApplication.getContext().getResources().getColor(R.color.redItemTextColor));
                tvTitle.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.item_textbg1));
                tvState.setVisibility(View.GONE);
                mCvCountdownView.setVisibility(View.GONE);
                break;
        }

    }

    private void robRedBag() {
        // Built from an empty map rather than NetConstants.getParams, so only the four fields
        // below are sent.
        Map<String, String> params = new HashMap<>();
        final String timestamp = NetConstants.getTimestamp();
        String[] arr = new String[]{"SIGN_SECRET_PLACEHOLDER", String.valueOf(MyApplication.getUserId()), MyApplication.getOpenId(), timestamp};
        // The sign is an uppercase hex MD5 of a fixed leading string, the user id, the open id and
        // the timestamp joined with "##"; the same timestamp, open id and user id are sent
        // alongside it.
        String sign = Md5Utils.encrypt(StringUtils.join(arr, "##"), Md5Utils.EncodeStrategy.ENCODE_HEX, Md5Utils.CaseStrategy.UPPER_CASE);
        params.put("sign", sign);
        params.put("timestamp", timestamp);
        params.put("openId", MyApplication.getOpenId());
        params.put("userId", String.valueOf(MyApplication.getUserId()));
        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/redbag/robRedbagV1"))
                .params(params).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String response) {
                final RobRedBagResponse robResponse = JSON.parseObject(response, RobRedBagResponse.class);
                // Code 1 means the call was accepted, and status then picks the outcome: 1003
                // opens the shop dialog, 1004 and 1005 open the points dialog, and any other value
                // shows a toast and refetches.
                if (robResponse != null && robResponse.getCode() == 1) {
                    if (robResponse.getData().getStatus() == 1003) {
                        showShopDialog(robResponse);

                    } else if (robResponse.getData().getStatus() == 1004 || robResponse.getData().getStatus() == 1005) {
                        // Example: status 1004 while the first-red flag is unset is shown as type
                        // 1, which skips sharing and sets the flag; later 1004 results keep type
                        // 1004.
                        if (preferences.getNOFirstRed() || robResponse.getData().getStatus() != 1004) {
                            showPointDialog(robResponse.getData().getPoint(), robResponse.getData().getStatus(), robResponse.getData().getRedbagShareInfo());
                        } else {
                            showPointDialog(robResponse.getData().getPoint(), 1, robResponse.getData().getRedbagShareInfo());
                        }

                    } else {
                        Toast.makeText(context, "网络错误，请重试!", Toast.LENGTH_SHORT).show();
                        createRedBagdata();
                    }

                } else {
                    // A null parse or a code other than 1 only shows a toast, with no refetch.
                    if (robResponse != null){
                        Toast.makeText(context, robResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
                Toast.makeText(context, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showShopDialog(final RobRedBagResponse robResponse) {
        // The slot is recorded as robbed before the dialog shows, so the refetch from either
        // button renders it as done.
        saveRedBagTimes();
        final OpenShopDialog dialog = OpenShopDialog.getInstance(context);
        dialog.setCancelable(false);
        dialog.withDuration(500)
                .withEffect(Effectstype.Fadein).withShop(robResponse.getData().getRedbagGoodInfo()).withClickListener(new DialogClickListener() {
            @Override
            public void clickBtn_1(Dialog shader) {
                createRedBagdata();
                // Besides refetching, the first button opens the returned good.
                ShowALibc.showAlibcWithRobRedBag(getActivity(), robResponse.getData().getRedbagGoodInfo());
            }

            @Override
            public void clickBtn_2(Dialog shader) {
                createRedBagdata();
            }
        }).show();
    }

    /**
     * type is 1005, 1 or 1004 from robRedBag, or 2 after a failed share; point and info are
     * carried into the reopened dialog.
     */
    private void showPointDialog(final int point, final int type, final RobRedBagResponse.RedbagShareInfo info) {
        final OpenPointDialog dialog = OpenPointDialog.getInstance(context);
        dialog.setCancelable(false);
        dialog.withDuration(500)
                .withEffect(Effectstype.Fadein).withPoint(point).withType(type).withClickListener(new ClickListener() {
            @Override
            public void clickBtn(Dialog shader) {
                // 1005 records the slot and refetches; type 1 reports share success at once.
                // Otherwise the share sheet opens: success reports it, a failure at 1004 reopens
                // the dialog as type 2, and a failure at type 2 records the slot as a failed share
                // and refetches.
                if (type == 1005) {
                    saveRedBagTimes();
                    createRedBagdata();
                } else {
                    if (type == 1) {
                        shareSussess();
                        preferences.setNOFirstRed(true);
                    } else {
                        MyShare.showShare(getActivity(), info.getUrl(), info.getTitle(), new UMImage(context, info.getIcon()), info.getDescript(), 5, new ShareListener() {
                            @Override
                            public void shareResult(int status) {
                                if (status == 1) {
                                    shareSussess();
                                } else {
                                    if (type == 2) {
                                        saveFailShareTimes();
                                        createRedBagdata();
                                    } else {
                                        showPointDialog(point, 2, info);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }).show();
    }

    private void shareSussess() {
        // Recorded before the request, so the refetch after success renders the slot as done; on
        // failure the slot stays recorded locally.
        saveRedBagTimes();
        Map<String, String> params = NetConstants.getParams();
        params.put("userId", String.valueOf(MyApplication.getUserId()));
        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/redbag/share"))
                .params(params).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String response) {
                createRedBagdata();
            }

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
                Toast.makeText(context, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveRedBagTimes() {
        List<String> list = preferences.getREDBAGTimes();
        // With four or more entries the oldest is dropped before adding, so a list of 4 stays at
        // 4.
        if (list.size() > 3) {
            list.remove(0);
        }
        list.add(String.valueOf(mTimeStamp));
        preferences.setREDBAGTimes(list);
    }

    private void saveFailShareTimes() {
        // Same trimming as saveRedBagTimes, for slots whose share failed; reloadTime shows these
        // as state 5.
        List<String> list = preferences.getFAILShareTimes();
        if (list.size() > 3) {
            list.remove(0);
        }
        list.add(String.valueOf(mTimeStamp));
        preferences.setFAILShareTimes(list);
    }

    private void newRedBagCall() {
        // Reports the new-user dialog's button to the server, then refetches so the user status is
        // read again.
        Map<String, String> params = NetConstants.getParams();
        params.put("userId", String.valueOf(MyApplication.getUserId()));
        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/redbag/newUserRedbagcallback"))
                .params(params).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String response) {
                createRedBagdata();
            }

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
                Toast.makeText(context, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void showFail() {
        // Cancel sets refresh so the next showing retries, and retry refetches at once.
        CustomDialog dialog = new CustomDialog(getActivity(), "提示", "获取用户信息失败，请重试", "取消", "重试", new DialogClickListener() {
            @Override
            public void clickBtn_1(Dialog shader) {
                shader.dismiss();
                refresh = true;
            }

            @Override
            public void clickBtn_2(Dialog shader) {
                shader.dismiss();
                createRedBagdata();
            }
        });
        dialog.show();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Row 0 is the header; once it scrolls off, the top bar shows the hot-list title and hides
        // the right-hand button.
        nowPoint = firstVisibleItem;
        if (firstVisibleItem > 0) {
            isTop = false;
            tvTitle.setText("热门推荐");
            tvDraw.setVisibility(View.GONE);
        } else {
            isTop = true;
            tvTitle.setText("");
            tvDraw.setVisibility(View.VISIBLE);
        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast refetches; the intent's contents are not read.
            createRedBagdata();
        }
    }
}
