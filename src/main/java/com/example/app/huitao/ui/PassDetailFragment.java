/*
 * Shows one paged list of pass records, either sent or received, chosen by the DETAILTAG argument
 * that the activity sets. getData(page) posts a page request. Its callback stops the spinners,
 * records the page, marks the data as sent or received, switches load-more by hasMore, and
 * replaces the rows (page 1) or appends to them before handing them to the adapter.
 * Pull-to-refresh notifies mListener and reloads page 1, and load-more asks for pageIndex + 1.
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
import com.example.app.huitao.adapter.PassDetailAdapter;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.PassDetailResponse;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.listener.ShareListener;
import com.example.app.huitao.utils.NetConstants;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class PassDetailFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener{
    SwipeToLoadLayout refresh;
    ListView listView;
    LinearLayout noDataView;
    private PassDetailAdapter listAdapter;     // list适配器
    /**
     * Rows gathered across pages. They are cleared only when page 1 succeeds, so a failed refresh
     * keeps the old rows.
     */
    List<PassDetailResponse.DetailData> listInfos = new ArrayList<>();
    /**
     * The last page that loaded. It changes only in onSuccess, so a failed load-more asks for the
     * same next page again.
     */
    private int pageIndex = 1;
    private int pageCount = 20;
    /**
     * Kept from onAttach for the network-error toast.
     */
    private Context context;
    /**
     * Set by the owning activity right after construction. onRefresh calls it, so it must be set
     * before the user can pull to refresh.
     */
    public ShareListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root is not given layout params from the
        // container.
        return inflater.inflate(R.layout.fragment_redbag_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        listView = (ListView) view.findViewById(R.id.swipe_target);
        refresh = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        noDataView = (LinearLayout) view.findViewById(R.id.nodataview);
        listAdapter = new PassDetailAdapter(this.getContext());
        listView.setAdapter(listAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


            }
        });
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        refresh.setLoadMoreEnabled(true);
        // Loads the first page as soon as the views exist, and does so again each time the view is
        // recreated.
        getData(1);
    }

    /**
     * page 1 replaces the rows and any higher page appends to them. The same call is used for the
     * first load, refresh, load-more and the activity's reload after a share.
     */
    public void getData(final int page){
        //根据type请求不同的数据接口
        final int detailtag = getArguments().getInt("DETAILTAG");
        Map<String, String> params = NetConstants.getParams();
        params.put("pageIndex",String.valueOf(page));
        params.put("pageSize",String.valueOf(pageCount));
        params.put("userId", String.valueOf(MyApplication.getUserId()));

        String url= "newhuitao/redbag/redbagPassRecord/1";
        if (detailtag == 1){
            url="newhuitao/redbag/redbagPassRecord/2";
        }

        OkHttpUtils.post().params(params).url(NetConstants.getUrl(url))
                .build()
                .execute(new OKhttpListener() {


                    @Override
                    public void onSuccess(String response) {
                        refresh.setRefreshing(false);
                        refresh.setLoadingMore(false);
                        // pageIndex is set before the clear check below, so a page-1 response
                        // clears the old rows.
                        pageIndex = page;

                        PassDetailResponse passDetailResponse = JSON.parseObject(response, PassDetailResponse.class);
                        if(detailtag == 0){
                            passDetailResponse.getData().setPass(true);
                        }else {
                            passDetailResponse.getData().setPass(false);
                        }
                        // A hasMore of 1 keeps load-more on. Any other value turns it off, so
                        // onLoadMore is not offered past the last page.
                        if (passDetailResponse.getData().getHasMore() == 1){
                            refresh.setLoadMoreEnabled(true);


                        }else {
                            refresh.setLoadMoreEnabled(false);

                        }
                        // A pageSize of 0 hides the whole swipe layout. It is shown again only
                        // when a later getData() call, such as the one from the activity after a
                        // share, returns rows.
                        if (passDetailResponse != null && passDetailResponse.getData().getPageSize() > 0) {
                            refresh.setVisibility(View.VISIBLE);
                            if (pageIndex == 1) {
                                listInfos.clear();
                            }
                            listInfos.addAll(passDetailResponse.getData().getRecordList());
                            listAdapter.setItems(listInfos);
                        } else {
                            refresh.setVisibility(View.GONE);
                        }

                        // The empty view follows the gathered rows, not this response, so an empty
                        // later page still leaves the earlier rows shown.
                        if (listInfos.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Both spinners are stopped in each of the three callbacks, so a failed
                        // load does not leave the layout loading.
                        refresh.setRefreshing(false);
                        refresh.setLoadingMore(false);
                        Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onFail(BaseResponse baseresponse) {
                        refresh.setRefreshing(false);
                        refresh.setLoadingMore(false);
                        Toast.makeText(getContext(), baseresponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    public void onRefresh() {
        // Tells the activity first, which reloads its header info, and then reloads page 1 here.
        mListener.shareResult(1);
        getData(1);

    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one that loaded; for example, after pages 1 and 2 have
        // loaded this requests page 3.
        getData(pageIndex +1 );
    }



}
