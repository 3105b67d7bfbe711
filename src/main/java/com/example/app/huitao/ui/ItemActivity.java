/*
 * Shows a paged, sortable and filterable product list for one board, chosen by the "item" intent
 * extra. Pages are fetched with OkHttpUtils and collected in shopInfos, which feeds a ShopAdapter.
 * Pull-to-refresh, pull-up load-more and a scroll threshold all lead to createdata(page), whose
 * success callback either replaces or extends the list and moves pageIndex. The flags isAddMore,
 * addMoreFail and refeshDataEnd are shared by the scroll, load-more and callback paths so that one
 * next-page request runs at a time and a failed one can be retried. Sort and shop-filter headers
 * change mCondition or mIsTmall and reload page 1.
 */
package com.example.app.huitao.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.app.huitao.R;
import com.example.app.huitao.adapter.ShopAdapter;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.bean.ShopListResponse;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.utils.AndroidUtils;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.ShowALibc;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class ItemActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Sent as the "condition" request parameter; the sort headers cycle it, e.g. the sales header
     * goes 0 → 1 → 2 → 0.
     */
    int mCondition = 0;//0综合排序  1销量倒叙 2 销量正序 3  券后价倒叙  4 券后价 正序 5 佣金比率
    /**
     * Sent as "isTmall"; the shop filter view cycles it 2 → 1 → 0 → 2.
     */
    int mIsTmall = 2;//0淘宝 1天猫  2 都有
    /**
     * Last page applied by a successful response; every next-page request asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * Sent as pageSize on every request and never changed.
     */
    private int pageCount = 20;

    ListView listView;
    LinearLayout progressBar;
    SwipeToLoadLayout refresh;
    private ShopAdapter listAdapter;
    /**
     * Records from all pages loaded so far. Item clicks index into it by adapter id, and its last
     * entry's id is sent as lastPageId for later pages.
     */
    List<ShopInfo> shopInfos = new ArrayList<>();
    /**
     * isAddMore is set when a scroll-triggered or pull-up load starts and cleared only on success.
     * addMoreFail marks a failed request. refeshDataEnd is set when a page comes back empty.
     */
    private boolean isAddMore = false;
    private boolean addMoreFail = false;
    private boolean refeshDataEnd = false;
    /**
     * Board code from the intent: 0–8 pick from boradIds in createdata, and 100 and up use the
     * special-offers endpoint with type item - 100. It also sets the code passed to ShowALibc and
     * page-time stats: item itself if it is 100 or more, otherwise item + 10.
     */
    int item;
    /**
     * Set in onStart and passed to NetConstants.addPageTime in onStop.
     */
    long starDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because the response callbacks use refresh and listAdapter.
        initView();
        createdata(1);
    }

    private void initView() {
        setContentView(R.layout.activity_itemhome);
        initSreenView();

        Intent intent = getIntent();
        // The extra is unboxed to int, so the intent must carry "item" as an Integer.
        item = (int) intent.getSerializableExtra("item");
        TextView tvtitle = (TextView) findViewById(R.id.top_bar_title);
        tvtitle.setText((String) intent.getSerializableExtra("title"));
        findViewById(R.id.action_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refresh = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        listView = (ListView) findViewById(R.id.swipe_target);
        listAdapter = new ShopAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Negative ids are ignored; any other id is used directly as an index into
                // shopInfos, so the adapter's ids must match positions in that list.
                if (id >= 0) {
                    ShopInfo info = shopInfos.get((int) id);
                    // The same code mapping as onStop, e.g. item 3 sends 13 and item 102 sends
                    // 102.
                    if (item >= 100) {
                        ShowALibc.showAlibcWithInfo(ItemActivity.this, info, item);
                    } else {
                        ShowALibc.showAlibcWithInfo(ItemActivity.this, info, item + 10);
                    }

                }
            }
        });
        // The scroll callbacks start automatic next-page loads and retry failed ones.
        listView.setOnScrollListener(this);

        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        refresh.setLoadMoreEnabled(true);
    }

    /**
     * Each header click first resets the highlights of the other sort headers, because only one
     * sort can be active, then sets the new state and reloads through screenClick.
     */
    private void initSreenView() {
        final TextView tvamout = (TextView) findViewById(R.id.amout_text);
        final TextView tvprice = (TextView) findViewById(R.id.price_text);
        final TextView tvbiz = (TextView) findViewById(R.id.biz_text);
        final TextView tvtmall = (TextView) findViewById(R.id.tmall_text);
        final TextView tvtaobao = (TextView) findViewById(R.id.taobao_text);
        final ImageView imgAmout = (ImageView) findViewById(R.id.amout_img);
        final ImageView imgPrice = (ImageView) findViewById(R.id.price_img);

        // Cycles the sales sort: from any value other than 1 or 2 it goes to 1 (red, down arrow),
        // from 1 to 2 (up arrow), and from 2 back to 0 (grey).
        findViewById(R.id.amout_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgPrice.setImageResource(R.mipmap.screen_normal);
                tvprice.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                tvbiz.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                if (mCondition == 1) {
                    imgAmout.setImageResource(R.mipmap.screen_up);
                    tvamout.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.red));
                    mCondition = 2;
                } else if (mCondition == 2) {
                    tvamout.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                    imgAmout.setImageResource(R.mipmap.screen_normal);
                    mCondition = 0;
                } else {
                    tvamout.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.red));
                    imgAmout.setImageResource(R.mipmap.screen_down);
                    mCondition = 1;
                }
                screenClick();
            }
        });
        // The same three-step cycle for price, using 3 and 4; e.g. with sales sort 1 active, a
        // click here gives 3.
        findViewById(R.id.price_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgAmout.setImageResource(R.mipmap.screen_normal);
                tvamout.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                tvbiz.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                if (mCondition == 3) {
                    imgPrice.setImageResource(R.mipmap.screen_up);
                    tvprice.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.red));
                    mCondition = 4;
                } else if (mCondition == 4) {
                    tvprice.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                    imgPrice.setImageResource(R.mipmap.screen_normal);
                    mCondition = 0;
                } else {
                    tvprice.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.red));
                    imgPrice.setImageResource(R.mipmap.screen_down);
                    mCondition = 3;
                }
                screenClick();
            }
        });
        // Toggles commission sort between 5 and 0; the other two headers are always greyed first.
        findViewById(R.id.biz_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgAmout.setImageResource(R.mipmap.screen_normal);
                tvamout.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                tvbiz.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                imgPrice.setImageResource(R.mipmap.screen_normal);
                tvprice.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                if (mCondition == 5) {
                    tvbiz.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                    mCondition = 0;
                } else {
                    tvbiz.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.red));
                    mCondition = 5;
                }
                screenClick();
            }
        });
        // Cycles the shop filter: both red (2) → Tmall only (1) → Taobao only (0) → both (2). The
        // sort state is left as it is.
        findViewById(R.id.isTmall_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsTmall == 2) {
                    tvtmall.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.red));
                    tvtaobao.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                    mIsTmall = 1;
                } else if (mIsTmall == 1) {
                    tvtmall.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.grey));
                    tvtaobao.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.red));
                    mIsTmall = 0;
                } else {
                    tvtmall.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.red));
                    tvtaobao.setTextColor(AndroidUtils.getColorWithResult(ItemActivity.this, R.color.red));
                    mIsTmall = 2;
                }
                screenClick();
            }
        });
    }

    /**
     * Any sort or filter change scrolls back to the top and fetches page 1, which replaces the
     * list on success.
     */
    private void screenClick() {
        setListViewPos(0);
        createdata(1);
    }

    private void setListViewPos(int pos) {
        // smoothScrollToPosition needs API 8 (FROYO); older devices jump with setSelection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            listView.smoothScrollToPosition(pos);
        } else {
            listView.setSelection(pos);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        starDate = NetConstants.getNowTimestamp();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same item-to-code mapping as the item click, so the time and the clicks are
        // recorded under one code.
        if (item >= 100) {
            NetConstants.addPageTime(this, starDate, item);
        } else {
            NetConstants.addPageTime(this, starDate, item + 10);
        }
    }

    /**
     * Builds the request for one page and picks the endpoint from item. The result arrives later
     * in the listener, which alone changes pageIndex and the list.
     */
    private void createdata(final int page) {
        // Looked up lazily on the first call, because initView does not set it.
        if (progressBar == null) {
            progressBar = (LinearLayout) findViewById(R.id.progressBar);
        }
        // The default endpoint, used when item is 9–99 or negative.
        String url = "newhuitaogood/nineToNineGood";
        Map<String, String> params = NetConstants.getParams();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageCount));
        params.put("condition", String.valueOf(mCondition));
        params.put("isTmall", String.valueOf(mIsTmall));
        // Indexed by item. Item 0 uses the daily endpoint with no goodType; items 1–8 use the
        // class endpoint with boradIds[item] as goodType, e.g. item 4 sends "5".
        String[] boradIds = {"0", "1", "2", "6", "5", "9", "8", "10", "7"};
        if (item < boradIds.length) {
            String boradId = boradIds[item];
            url = "newhuitaogood/dayNewGood";
            if (item != 0) {
                params.put("goodType", boradId);
                url = "newhuitaogood/classGood";
            }
        } else if (item >= 100) {
            url = "newhuitaogood/specialOffersTypeGood";
            // e.g. item 103 sends type "3".
            params.put("type", String.valueOf((item - 100)));
        }
        // Pages after the first also send the id of the last held record; page 1 sends none, so a
        // refresh starts from scratch.
        if (page != 1 && shopInfos.size() > 0) {
            params.put("lastPageId", shopInfos.get(shopInfos.size() - 1).getId().toString());
        }

        OkHttpUtils.post().url(NetConstants.getUrl(url)).params(params).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String response) {
                // A later page asked for before a refresh answered no longer follows the list.
                if (page != 1 && page != pageIndex + 1) return;
                // A success clears every in-flight flag and both indicators before the body is
                // parsed. pageIndex jumps to page, so the next load asks for page + 1.
                progressBar.setVisibility(View.GONE);
                isAddMore = false;
                addMoreFail = false;
                refresh.setRefreshing(false);
                refresh.setLoadingMore(false);
                refeshDataEnd = false;
                pageIndex = page;
                ShopListResponse shopListResponse = JSON.parseObject(response, ShopListResponse.class);
                // A null parse result or a pageSize of 0 hides the whole list; the existing items
                // are kept but not shown.
                if (shopListResponse != null && shopListResponse.getData().getPageSize() > 0) {
                    refresh.setVisibility(View.VISIBLE);
                    // An empty page still counts as a success: pageIndex moves on, and
                    // refeshDataEnd stops scroll-triggered loads until a later success clears it.
                    if (shopListResponse.getData().getRecordList().size() == 0) {
                        Toast.makeText(ItemActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        refeshDataEnd = true;
                    }
                    // Page 1 replaces the list; any other page appends to it.
                    if (pageIndex == 1) {
                        shopInfos.clear();
                    }
                    shopInfos.addAll(shopListResponse.getData().getRecordList());
                    // The same list instance is handed to the adapter each time.
                    listAdapter.setItems(shopInfos);
                } else {
                    refresh.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // isAddMore is left set and addMoreFail is raised, so the next idle scroll state
                // or pull-up retries the same page; pageIndex is unchanged.
                refresh.setRefreshing(false);
                refresh.setLoadingMore(false);
                addMoreFail = true;
                Toast.makeText(ItemActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
                // The same handling as onError, but the toast shows the server's message.
                refresh.setRefreshing(false);
                refresh.setLoadingMore(false);
                addMoreFail = true;
                Toast.makeText(ItemActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Pull-up gesture from the SwipeToLoadLayout.
     */
    @Override
    public void onLoadMore() {
        // A load-more still in flight brings this page, and its answer stops the indicator.
        if (isAddMore && !addMoreFail) return;
        isAddMore = true;
        addMoreFail = false;
        createdata(pageIndex + 1);
    }

    /**
     * A pull-down always reloads page 1, even while a next-page request is in flight.
     */
    @Override
    public void onRefresh() {
        createdata(1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Retries a failed scroll-triggered load once scrolling stops, once while it is pending.
        if (isAddMore) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (addMoreFail) {
                    addMoreFail = false;
                    createdata(pageIndex + 1);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Starts the next page when the last visible row is within 10 of the end, e.g. with 40
        // rows, first 25 and 6 visible, 31 > 30. It needs more than 10 records, no load in flight,
        // and no empty page since the last success.
        if (firstVisibleItem + visibleItemCount > totalItemCount - 10 && !isAddMore && shopInfos.size() > 10 && !refeshDataEnd) {
            isAddMore = true;
            createdata(pageIndex + 1);
        }
    }
}
