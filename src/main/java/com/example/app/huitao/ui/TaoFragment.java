/*
 * Shows a paged list of offers under a header of special sections, both fetched by POST through
 * OkHttpUtils and parsed with fastjson. The header request goes first, and its success sets
 * refreshTop and asks for page 1. Once the header has loaded, later refreshes and reshows skip it.
 * Page requests come from pull-to-refresh, the floating refresh button, the swipe layout's
 * load-more and scrolling near the end. All of them meet in getData, whose success handler applies
 * only page 1 or the page right after pageIndex. The flags isAddMore, addMoreFail and
 * refeshDataEnd are shared by these callbacks: they keep one load-more in flight, allow a retry
 * after a failure and stop scroll loading after an empty page.
 */
package com.example.app.huitao.ui;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.example.app.huitao.R;
import com.example.app.huitao.adapter.ShopAdapter;
import com.example.app.huitao.adapter.TaoCardAdapter;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.bean.ShopListResponse;
import com.example.app.huitao.bean.TaoHeadResponse;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.listener.ScrollListener;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.ShowALibc;
import com.example.app.huitao.view.MyHorizontalScrollView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class TaoFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener, AbsListView.OnScrollListener {
    ListView listView;
    View headView;
    ImageView refreshImgView;
    TextView refreshTextView;
    LinearLayout progress;
    private Context context;
    private ShopAdapter listAdapter;
    List<ShopInfo> listInfos = new ArrayList<ShopInfo>();
    /**
     * Becomes true once the header request succeeds. From then on, onHiddenChanged and onRefresh
     * load only page 1 instead of the header.
     */
    boolean refreshTop = false;
    /**
     * True from the moment a next-page request is sent until an answer is applied, which blocks
     * onScroll from sending another. When addMoreFail is also set after an error, it marks a retry
     * that onLoadMore or onScrollStateChanged will send.
     */
    private boolean isAddMore = false;
    private boolean addMoreFail = false;
    SwipeToLoadLayout refresh;
    /**
     * Set only by the refresh button, so the success text appears for that path and not for
     * pull-to-refresh.
     */
    boolean topRefeshing = false;
    /**
     * Set when an answered page holds no records. onScroll stops asking for more until a later
     * non-empty answer clears it.
     */
    private boolean refeshDataEnd = false;
    /**
     * Number of the last page applied to the list. Next-page requests ask for pageIndex + 1, and a
     * page-1 answer resets it to 1.
     */
    private int pageIndex = 1;
    private int pageCount=20;
    /**
     * Time the fragment last became visible, passed to NetConstants.addPageTime when it is hidden.
     */
    long starDate;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        starDate= NetConstants.getNowTimestamp();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            NetConstants.addPageTime(context,starDate,1);
        }else{
            starDate=NetConstants.getNowTimestamp();
            if(!refreshTop) getTopData();
            else if (listInfos.size() == 0) {
                getData(1);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tao, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        refreshImgView = (ImageView) view.findViewById(R.id.tao_refresh);
        refreshTextView = (TextView) view.findViewById(R.id.tv_refresh);
        progress = (LinearLayout) view.findViewById(R.id.progressBar);
        refresh = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        listAdapter = new ShopAdapter(getContext());
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(this);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.tao_head, null, true);
        // The header is list row 0, so list positions run one ahead of listInfos, and
        // totalItemCount in onScroll includes the header.
        listView.addHeaderView(headView);
        getTopData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position counts the header row, so the item is looked up by the adapter id
                // instead. The header row's id is negative.
                if (id < 0) return;
                ShopInfo info = listInfos.get((int)id);
                ShowALibc.showAlibcWithInfo(getActivity(), info, 2);
            }
        });
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Turned on later by getData, and only when the server's hasMore is 1.
        refresh.setLoadMoreEnabled(false);
        refreshImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 1 is the first shop row, just under the header.
                setListViewPos(1);
                refreshTextView.setVisibility(View.VISIBLE);
                refreshTextView.setText("数据刷新中...");
                // Marks this refresh so that getData's success shows the success text and hides it
                // a second later.
                topRefeshing = true;
                getData(1);
            }
        });
    }

    /**
     * Fetches the special sections. On success, page 1 is requested before the header is built.
     * Each section then becomes one tao_head_item appended to head_view, holding an icon, a title,
     * a banner image and a horizontal strip of goods cards.
     */
    private void getTopData() {
        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/getSpecialOffersTopData"))
                .params(NetConstants.getParams()).build().execute(new OKhttpListener() {
            @Override
            public void onSuccess(String response) {
                refreshTop = true;
                getData(1);
                final TaoHeadResponse taoHeadResponse = JSON.parseObject(response, TaoHeadResponse.class);
                LinearLayout head = (LinearLayout) headView.findViewById(R.id.head_view);
                for (int i = 0; i < taoHeadResponse.getData().size(); i++) {
                    final TaoHeadResponse.TapData tapData = taoHeadResponse.getData().get(i);
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.tao_head_item, null, true);
                    ImageView iconImgView = (ImageView) itemView.findViewById(R.id.item_icon);
                    Glide.with(context.getApplicationContext()).load(tapData.getSpecialImg().getMinIcon()).placeholder(R.mipmap.huitao).into(iconImgView);
                    TextView tvTitle = (TextView) itemView.findViewById(R.id.item_title);
                    tvTitle.setText(tapData.getSpecialImg().getTitle());
                    final ImageView imgView = (ImageView) itemView.findViewById(R.id.item_image);
                    Glide.with(context.getApplicationContext()).load(tapData.getSpecialImg().getIcon()).placeholder(R.mipmap.tao_head_define).into(imgView);
                    MyHorizontalScrollView gridView = (MyHorizontalScrollView) itemView.findViewById(R.id.item_gview);
                    TaoCardAdapter likeAdapter = new TaoCardAdapter(getContext());
                    likeAdapter.setItems(tapData.getGoodsInfos());
                    // A card tap opens the goods item at that row of the section's list, the same
                    // list given to likeAdapter, with source code 6.
                    gridView.initDatas(likeAdapter, new ScrollListener() {
                        @Override
                        public void itemClick(int row) {
                            ShopInfo info = tapData.getGoodsInfos().get(row);
                            ShowALibc.showAlibcWithInfo(getActivity(), info, 6);
                        }
                    });
                    // The more button and the banner both open the section's full list through
                    // viewMore. They differ only in the click code they log.
                    itemView.findViewById(R.id.item_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NetConstants.addClick(context,4);
                            viewMore(tapData.getSpecialImg().getType(), tapData.getSpecialImg().getTitle());
                        }
                    });
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NetConstants.addClick(context,6);
                            viewMore(tapData.getSpecialImg().getType(), tapData.getSpecialImg().getTitle());
                        }
                    });
                    head.addView(itemView);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // No page load follows a failed header, so its spinners stop here.
                progress.setVisibility(View.GONE);
                refresh.setRefreshing(false);
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
                progress.setVisibility(View.GONE);
                refresh.setRefreshing(false);
                Toast.makeText(context, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens ItemActivity with the section type offset by 100 as the "item" extra, plus the section
     * title. For example, type 3 is sent as 103.
     */
    private void viewMore(int type, String title) {
        Intent intent = new Intent();
        intent.setClass(context, ItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", type + 100);
        bundle.putSerializable("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Requests one page of pageCount records. The page number is captured as final so the answer
     * handlers can tell which request they belong to.
     */
    private void getData(final int page) {
        Map<String, String> params = NetConstants.getParams();
        params.put("pageIndex", ""+page);
        params.put("pageSize", ""+pageCount);
        OkHttpUtils.post().params(params)
                .url(NetConstants.getUrl("newhuitao/specialOffers/1")).build()
                .execute(new OKhttpListener() {
            @Override
            public void onSuccess(String response) {
                // A later page asked for before a refresh answered no longer follows the list.
                if (page != 1 && page != pageIndex + 1) return;
                // Any accepted answer stops every pending indicator and clears the load-more
                // flags, whichever path sent the request, then records this page as the current
                // one.
                refresh.setRefreshing(false);
                refresh.setLoadingMore(false);
                progress.setVisibility(View.GONE);
                isAddMore = false;
                addMoreFail = false;
                pageIndex = page;
                refeshDataEnd = false;
                ShopListResponse shopListResponse = JSON.parseObject(response, ShopListResponse.class);
                // Swipe load-more follows the server's hasMore flag on every answer, so the last
                // page turns it off.
                if (shopListResponse.getData().getHasMore() == 1) refresh.setLoadMoreEnabled(true);
                else refresh.setLoadMoreEnabled(false);
                // An empty page shows a message and sets the end flag. An empty later page keeps the
                // existing rows; an empty page 1 still clears the list below.
                if (shopListResponse.getData().getRecordList().size() == 0) {
                    Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    refeshDataEnd = true;
                }
                // Example: tapping the refresh button shows the in-progress text. This answer
                // swaps it for the success text and hides it after 1000 ms.
                if (topRefeshing) {
                    refreshTextView.setText("数据刷新成功");
                    topRefeshing = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshTextView.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
                // A pageSize of 0 or less hides the whole swipe layout, list included. Otherwise
                // page 1 replaces the rows and any later page is appended to them.
                if (shopListResponse != null && shopListResponse.getData().getPageSize() > 0) {
                    refresh.setVisibility(View.VISIBLE);
                    if (pageIndex == 1) {
                        listInfos.clear();
                    }
                    listInfos.addAll(shopListResponse.getData().getRecordList());
                    // The same listInfos list is handed to the adapter after each change, and item
                    // clicks read from it by id.
                    listAdapter.setItems(listInfos);
                } else {
                    refresh.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                progress.setVisibility(View.GONE);
                // isAddMore stays true after a failure, so onScroll sends nothing new. The set
                // addMoreFail lets onScrollStateChanged or onLoadMore send the retry.
                addMoreFail = true;
                refresh.setRefreshing(false);
                refresh.setLoadingMore(false);
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(BaseResponse baseResponse) {
                // A server-reported failure takes the same path as a network error but shows the
                // server's message.
                progress.setVisibility(View.GONE);
                addMoreFail = true;
                refresh.setRefreshing(false);
                refresh.setLoadingMore(false);
                Toast.makeText(context, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setListViewPos(int pos) {
        // smoothScrollToPosition exists from API 8 (Froyo) onward. Older systems jump to the row
        // with setSelection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            listView.smoothScrollToPosition(pos);
        } else {
            listView.setSelection(pos);
        }
    }

    @Override
    public void onRefresh() {
        if (!refreshTop) getTopData();
        else getData(1);
    }

    @Override
    public void onLoadMore() {
        // A load-more still in flight brings this page, and its answer stops the indicator.
        if (isAddMore && !addMoreFail) return;
        // Reached when no load-more is pending or the last one failed, so the next page is
        // requested now.
        isAddMore = true;
        addMoreFail = false;
        getData(pageIndex + 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Retries a scroll-triggered load that failed, once scrolling stops and once while pending.
        if (isAddMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && addMoreFail) {
            addMoreFail = false;
            getData(pageIndex + 1);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page when the last visible row is within 10 rows of the end. For example,
        // with 41 rows including the header, first 28 and 5 visible give 33 > 31, which triggers a
        // load. No load is sent for lists of 10 rows or fewer, while one is pending, or after the
        // end flag is set.
        if (firstVisibleItem + visibleItemCount > totalItemCount - 10 && !isAddMore && totalItemCount > 10 && !refeshDataEnd) {
            isAddMore = true;
            getData(pageIndex + 1);
        }
        // The refresh button appears once the header row has scrolled off the top.
        if (firstVisibleItem > 0) {
            refreshImgView.setVisibility(View.VISIBLE);
        } else {
            refreshImgView.setVisibility(View.GONE);
        }
    }

}
