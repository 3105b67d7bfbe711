/*
 * Shows a home page made of a pull-to-refresh, paged grid of goods under a header that holds a
 * banner image and a fixed category grid, plus a promotional dialog that is shown only for a
 * plaque id not already stored. onViewCreated wires the views, then fires three independent POST
 * requests: the plaque, the head image and page 1 of the goods. Their callbacks fill fields and
 * views. Paging state lives in pageIndex, isAddMore, addMoreFail and refeshDataEnd. That state is
 * shared by onScroll, onLoadMore, onScrollStateChanged and the getData callbacks. Page 1 replaces
 * the list and later pages append to it. Hiding and showing the fragment records page time and
 * re-requests any data that is still missing.
 */
package com.example.app.huitao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.example.app.huitao.R;
import com.example.app.huitao.adapter.HomeAdapter;
import com.example.app.huitao.adapter.HomeHeadAdapter;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.bean.GetIndexImgResponse;
import com.example.app.huitao.bean.GetPlaqueResponse;
import com.example.app.huitao.bean.ShopListResponse;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.ShowALibc;
import com.example.app.huitao.view.HeaderGridView;
import com.example.app.huitao.view.PlaqueDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import effects.Effectstype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class HomeFragment extends Fragment implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Set in onAttach and used by every callback for toasts, preferences and starting activities;
     * the plaque dialog also casts it to Activity.
     */
    private Context context;
    HuitaoPreferences preferences;
    /**
     * Moment the page became visible, reset in onStart and whenever the fragment is shown again,
     * and passed to addPageTime when it is hidden.
     */
    long starDate;

    /***************
     * 首页广告
     ***************/

    GetPlaqueResponse plaqueResponse;
    //顶部按钮
    ImageView topImgView;
    //下拉刷新
    SwipeToLoadLayout refresh;
    //商品列表
    HeaderGridView hgView;
    //头部
    ImageView headImg;
    /**
     * Stays null until the head image answer is parsed; onRefresh and onHiddenChanged use that
     * null to decide whether to ask again.
     */
    GetIndexImgResponse indexImgResponse;

    //Progress
    LinearLayout progress;
    //数据集合
    List<ShopInfo> shopInfos = new ArrayList<>();
    //适配器
    private HomeAdapter listAdapter;
    //上次停止滚动时最后可见的位置
    int mOldV;
    //------------加载更多-------------
    private boolean isAddMore = false;//true正在加载更多
    /**
     * Read together with isAddMore. A success not dropped as stale clears both flags, any failure
     * sets this one, and starting a load-more or retry clears it.
     */
    private boolean addMoreFail = true;//true加载更多调用失败 false 成功
    /**
     * Last page that loaded successfully; every later request asks for pageIndex + 1, and the
     * stale check in getData compares against it.
     */
    private int pageIndex = 1;//页码
    /**
     * Set by an empty page and cleared by the next page that loads, so scrolling asks for no page
     * past the end until a refresh reloads page 1.
     */
    private boolean refeshDataEnd = false;
    /**
     * Sent as pageSize; the threshold of 8 used by onScroll for paging is separate from it.
     */
    private int pageCount = 20;//每页数量

    public HomeFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frgment_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in a field initializer because context is only set in onAttach,
        // which runs before onViewCreated.
        preferences = new HuitaoPreferences(context);
        topImgView = (ImageView) view.findViewById(R.id.home_top);
        topImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the top of the grid, so this returns to the header.
                setListViewPos(0);
            }
        });

        hgView = (HeaderGridView) view.findViewById(R.id.swipe_target);
        refresh = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        progress = (LinearLayout) view.findViewById(R.id.progressBar);

        View head = LayoutInflater.from(getContext()).inflate(R.layout.home_head, null, true);
        hgView.addHeaderView(head);
        headImg = (ImageView) head.findViewById(R.id.head_imgview);
        GridView headGridView = (GridView) head.findViewById(R.id.head_gridview);
        final List<String> headItems = Arrays.asList("上新", "女装", "男装",
                "配饰", "美妆", "数码", "美食", "箱包", "家居百货", "九块九");
        HomeHeadAdapter headAdapter = new HomeHeadAdapter(getContext());
        headGridView.setAdapter(headAdapter);
        headAdapter.setItems(headItems);
        headGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id doubles as the index into headItems, so a click on id 3 records click
                // code 13 and opens ItemActivity with item 3 and the fourth label as its title;
                // negative ids are ignored.
                if (id >= 0) {
                    NetConstants.addClick(context, 10 + (int) id);
                    Intent intent = new Intent();
                    intent.setClass(context, ItemActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", (int) id);
                    bundle.putSerializable("title", headItems.get((int) id));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        listAdapter = new HomeAdapter(getContext());
        hgView.setAdapter(listAdapter);
        hgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id, not the grid position, indexes shopInfos; negative ids are skipped.
                if (id >= 0) {
                    ShopInfo info = shopInfos.get((int) id);
                    ShowALibc.showAlibcWithInfo(getActivity(), info, 1);
                }
            }
        });
        //获取广告 获取宝贝 获取头图
        getPlaqueInfo();
        // The three requests run independently and may answer in any order; each one writes only
        // its own fields and views.
        getHeadImg();
        getData(1);
        // This listener drives both the back-to-top button and automatic paging.
        hgView.setOnScrollListener(this);

        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // onLoadMore covers the pull-up gesture, and onScroll also pages when the list nears its
        // end.
        refresh.setLoadMoreEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        starDate = NetConstants.getNowTimestamp();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Reports the time shown since starDate; when shown again the clock restarts and each
            // load whose result is still missing is retried.
            NetConstants.addPageTime(context, starDate, 0);
        } else {
            starDate = NetConstants.getNowTimestamp();
            if (shopInfos.size() == 0) {
                getData(1);
            }
            if (plaqueResponse == null) {
                getPlaqueInfo();
            }
            if (indexImgResponse == null) {
                getHeadImg();
            }
        }
    }

    /**
     * 获取广告信息
     */
    private void getPlaqueInfo() {
        String type = "1";
        // A stored plaque index of 0 sends type "1"; any other stored id sends type "2".
        if (preferences.getShowPlaqueIndex() != 0) {
            type = "2";
        }
        Map<String, String> params = NetConstants.getParams();
        params.put("type", type);

        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/getIndexCommodityPlaqueInfoIOSAndroid"))
                .params(params).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String responseString) {
                plaqueResponse = JSON.parseObject(responseString, GetPlaqueResponse.class);
                final GetPlaqueResponse.DataBean bean = plaqueResponse.getData();
                //是否已经显示过
                if (preferences.getShowPlaqueIndex() != bean.getId() && !bean.isShow()) {
                    // The dialog is scheduled only when the stored id differs from this plaque and
                    // isShow is false; it runs one second later on a Handler for the calling
                    // thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = (Activity) context;
                            // A finishing activity gets no dialog, and then the id is not stored,
                            // so the plaque can be offered again later.
                            if (!activity.isFinishing()) {
                                PlaqueDialog.getInstance(context).withDuration(500)
                                        .withEffect(Effectstype.Fadein).withBean(bean, preferences.getShowPlaqueIndex()).show();
                                // Storing the id after showing it stops the same plaque from being
                                // offered on later loads.
                                preferences.setShowPlaqueIndex(bean.getId());
                            }
                        }
                    }, 1000);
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

    /**
     * 获取数据
     */
    private void getData(final int page) {
        Map<String, String> params = NetConstants.getParams();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageCount));
        // Pages after the first also send the id of the last held good as lastPageId; page 1, or
        // an empty list, sends none.
        if (page != 1 && shopInfos.size() > 0) {
            params.put("lastPageId", shopInfos.get(shopInfos.size() - 1).getId().toString());
        }
        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/indexDayGoodData"))
                .params(params).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String responseString) {
                // A later page asked for before a refresh answered no longer follows the held goods.
                if (page != 1 && page != pageIndex + 1) return;
                // The stale check above works like this: with pageIndex 3, a load-more asks for
                // page 4; if a refresh answers first and sets pageIndex to 1, the later page 4
                // answer fails both tests (4 != 1, 4 != 2) and is dropped.
                progress.setVisibility(View.GONE);
                isAddMore = false;
                addMoreFail = false;
                refresh.setRefreshing(false);
                refresh.setLoadingMore(false);
                pageIndex = page;
                // Cleared on every accepted answer and set again just below only when this page
                // comes back empty.
                refeshDataEnd = false;
                ShopListResponse shopListResponse = JSON.parseObject(responseString, ShopListResponse.class);
                // An answer with pageSize 0 is treated as no data, and the whole refresh layout is
                // hidden.
                if (shopListResponse != null && shopListResponse.getData().getPageSize() > 0) {
                    refresh.setVisibility(View.VISIBLE);
                    if (shopListResponse.getData().getRecordList().size() == 0) {
                        Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        refeshDataEnd = true;
                    }
                    // Page 1 replaces the held goods and later pages append; the adapter is handed
                    // the same list object each time.
                    if (pageIndex == 1) {
                        shopInfos.clear();
                    }
                    shopInfos.addAll(shopListResponse.getData().getRecordList());
                    listAdapter.setItems(shopInfos);
                } else {
                    refresh.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                progress.setVisibility(View.GONE);
                // isAddMore is left as it is, so after a failed load-more onScrollStateChanged
                // retries the same page on the next idle stop; pageIndex is unchanged.
                addMoreFail = true;
                refresh.setRefreshing(false);
                refresh.setLoadingMore(false);
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
                progress.setVisibility(View.GONE);
                addMoreFail = true;
                refresh.setRefreshing(false);
                refresh.setLoadingMore(false);
                Toast.makeText(context, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取头部图片
     */
    private void getHeadImg() {
        // Sends only the common parameters.
        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/indexImg"))
                .params(NetConstants.getParams()).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String responseString) {
                indexImgResponse = JSON.parseObject(responseString, GetIndexImgResponse.class);
                if (indexImgResponse != null) {
                    Glide.with(context.getApplicationContext())
                            .load(indexImgResponse.getData().getIcon())
                            .placeholder(R.mipmap.home_head_default)
                            .into(headImg);
                    // Type 1 asks the host MainActivity to switch via forSkip(1), type 2 opens the
                    // returned URL, and any other type does nothing.
                    headImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (indexImgResponse.getData().getType() == 1) {
                                MainActivity homeActivity = (MainActivity) getContext();
                                homeActivity.forSkip(1);
                            } else if (indexImgResponse.getData().getType() == 2) {
                                ShowALibc.showAlibcWithURL(getActivity(), indexImgResponse.getData().getUrl(), 3);
                            }
                        }
                    });
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                // Failures here also stop the refresh indicators, because onRefresh can start this
                // request alongside getData.
                progress.setVisibility(View.GONE);
                refresh.setRefreshing(false);
                refresh.setLoadingMore(false);
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFail(BaseResponse baseResponse) {
                progress.setVisibility(View.GONE);
                refresh.setRefreshing(false);
                refresh.setLoadingMore(false);
                Toast.makeText(context, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    private void setListViewPos(int pos) {
        // smoothScrollToPosition needs API level 8; older devices jump straight to the position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            hgView.smoothScrollToPosition(pos);
        } else {
            hgView.setSelection(pos);
        }
    }

    @Override
    public void onLoadMore() {
        // A load-more still in flight brings this page, and its answer stops the indicator.
        if (isAddMore && !addMoreFail) return;
        // Otherwise, when idle or after a failure, this asks for the next page; clearing
        // addMoreFail keeps onScrollStateChanged from requesting the same page a second time.
        isAddMore = true;
        addMoreFail = false;
        getData(pageIndex + 1);
    }

    @Override
    public void onRefresh() {
        // Page 1 is always reloaded; the plaque and head image are asked for only if they have not
        // loaded yet.
        getData(1);
        if (plaqueResponse == null) {
            getPlaqueInfo();
        }
        if (indexImgResponse == null) {
            getHeadImg();
        }
    }

    //滚动时 显示回顶部按钮
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the grid stops, the button shows only if the last visible position is above 1 and
        // not past the previous stop. For example, with mOldV 20, stopping at 14 shows it and
        // stopping at 30 hides it.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() > 1) {
                if (view.getLastVisiblePosition() > mOldV) {
                    topImgView.setVisibility(View.GONE);
                } else {
                    topImgView.setVisibility(View.VISIBLE);
                }
                mOldV = view.getLastVisiblePosition();
            } else {
                topImgView.setVisibility(View.GONE);
            }
            // Retry path: after a failed load-more, isAddMore stays true and addMoreFail is true,
            // so the next idle stop asks again for the same next page, once while it is pending.
            if (isAddMore && addMoreFail) {
                addMoreFail = false;
                getData(pageIndex + 1);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // At the very top, the button is always hidden.
        if (firstVisibleItem <= 0) {
            topImgView.setVisibility(View.GONE);
        }
        //加载更多
        if (firstVisibleItem + visibleItemCount > totalItemCount - 8 && !isAddMore && shopInfos.size() > 8 && !refeshDataEnd) {
            // Fires when the visible range reaches within 8 of the end, more than 8 goods are
            // held, no load is running and no empty page has been seen. For example, first 30 plus
            // 6 visible is 36, which is above 42 − 8 = 34, so a load starts.
            isAddMore = true;
            getData(pageIndex + 1);
        }
    }
}
