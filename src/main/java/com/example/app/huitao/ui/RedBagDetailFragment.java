/*
 * Shows a paged list of red-bag records for one tab, chosen by the "DETAILTAG" argument: 0
 * requests userDetailRecord and 1 requests userOrderRecord. Pull-to-refresh reloads page 1, and
 * load-more asks for pageIndex + 1. pageIndex only moves after a successful response, so a failed
 * load-more retries the same page. Records pile up in listInfos, which is cleared on page 1 and
 * handed to the adapter. An empty view is shown while the list is empty. The host activity also
 * calls getData(1) after a withdrawal.
 */
package com.example.app.huitao.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.app.huitao.R;
import com.example.app.huitao.adapter.RedBagDetailAdapter;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.RedBagDetailListResponse;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.utils.NetConstants;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class RedBagDetailFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener {
    ListView listView ;
    SwipeToLoadLayout refresh;
    LinearLayout noDataView;
    /**
     * Holds every page loaded so far and is passed to the adapter on each success.
     */
    List<RedBagDetailListResponse.DetailData> listInfos = new ArrayList<>();
    private RedBagDetailAdapter listAdapter;
    /**
     * The last page that loaded successfully, counted from 1; onLoadMore builds the next page
     * number from it.
     */
    private int pageIndex = 1;
    /**
     * Sent as pageSize on every request and never changed.
     */
    private int pageCount = 20;
    /**
     * Kept from onAttach so the toast callbacks have a Context to use.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redbag_list,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        refresh = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        noDataView = (LinearLayout) view.findViewById(R.id.nodataview);
        listAdapter = new RedBagDetailAdapter(getContext());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }

        });
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more starts enabled; each successful response then sets it from hasMore.
        refresh.setLoadMoreEnabled(true);
        // First load of page 1, made as soon as the views are bound.
        getData(1);
    }

    public void getData(final int page){
        // Reads the tab index that the activity set through setArguments; any value other than 1
        // uses the detail-record endpoint.
        final int detailtag = this.getArguments().getInt("DETAILTAG");
        Map<String, String> params = NetConstants.getParams();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize",String.valueOf(pageCount));
        params.put("userId",String.valueOf(MyApplication.getUserId()));
        String url = "newhuitao/redbag/userDetailRecord";
        if(detailtag == 1){
            url = "newhuitao/redbag/userOrderRecord";
        }
        OkHttpUtils
                .post()
                .params(params)
                .url(NetConstants.getUrl(url))
                .build()
                .execute(new OKhttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Both spinners are stopped on every outcome, because either a refresh or
                        // a load-more may have started this request.
                        refresh.setRefreshing(false);
                        refresh.setLoadingMore(false);
                        // Set only on success. For example, if loading page 3 fails, pageIndex
                        // stays at 2 and the next load-more asks for page 3 again.
                        pageIndex = page;
                        RedBagDetailListResponse redBagDetailListResponse = JSON.parseObject(response, RedBagDetailListResponse.class);
                        boolean hasData = redBagDetailListResponse != null && redBagDetailListResponse.getData() != null;
                        if (hasData) {
                            // Tags the response data with the tab: false for tab 0 and true for
                            // tab 1.
                            if(detailtag == 0){
                                redBagDetailListResponse.getData().setCash(false);
                            }else{
                                redBagDetailListResponse.getData().setCash(true);
                            }
                            // Only a hasMore of exactly 1 keeps load-more enabled; any other value
                            // turns it off.
                            if (redBagDetailListResponse.getData().getHasMore() == 1) {
                                refresh.setLoadMoreEnabled(true);
                            } else {
                                refresh.setLoadMoreEnabled(false);
                            }
                        }
                        // The list counts as having data only when the response has data and its
                        // pageSize is above zero; otherwise the whole swipe layout is hidden.
                        if (hasData && redBagDetailListResponse.getData().getPageSize() > 0) {
                            refresh.setVisibility(View.VISIBLE);
                            // Page 1 replaces the list and later pages add to it; for example, 20
                            // records on page 1 and then 7 on page 2 leave 27 in listInfos.
                            if (pageIndex == 1) {
                                listInfos.clear();
                            }
                            listInfos.addAll(redBagDetailListResponse.getData().getRecordList());
                            listAdapter.setItems(listInfos);
                        } else {
                            refresh.setVisibility(View.GONE);
                        }
                        // Decided by the accumulated list, not by the last response.
                        if (listInfos.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        refresh.setRefreshing(false);
                        refresh.setLoadingMore(false);
                        Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onFail(BaseResponse baseResponse) {
                        refresh.setRefreshing(false);
                        refresh.setLoadingMore(false);
                        Toast.makeText(context, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A refresh always goes back to page 1, which clears the list once the response arrives.
        getData(1);
    }

    @Override
    public void onLoadMore() {
        getData(pageIndex + 1);
    }
}
