/*
 * Lists the current user's past feedback entries, loaded page by page from the server with
 * pull-to-refresh and load-more, and shows one entry's question and reply in a dialog when its row
 * is tapped. onCreate builds the views and requests page 1. onRefresh asks for page 1 again and
 * onLoadMore for pageIndex + 1, and all of them go through createdata. listInfos is the one list
 * shared by the adapter, the item click handler and the network callback. A successful page-1
 * reply clears it and later pages append to it. pageIndex moves only on a successful parse, so a
 * failed load-more asks for the same next page again.
 */
package com.example.app.huitao.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.app.huitao.R;
import com.example.app.huitao.adapter.FeedDetailAdapter;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.FeedDetailResponse;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.view.CustomDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class FeedDetailActivity extends BaseActivity implements  OnLoadMoreListener, OnRefreshListener {
    SwipeToLoadLayout refresh; //自定义的列表控件
    ListView listView;  //列表控件的ListView
    LinearLayout progressBar;   //最开始时显示的进度条
    /**
     * Filled in place by createdata and read by the item click handler, which looks entries up by
     * row id.
     */
    List<FeedDetailResponse.DataBean> listInfos = new ArrayList<>();    //所有的信息集合
    private FeedDetailAdapter listAdapter;  //列表的adapt
    /**
     * Updated to the requested page only when a reply arrives through onSuccess. It starts at 1 to
     * match the first request from onCreate.
     */
    private int pageIndex = 1;  //当前页数
    private int pageCount = 20;  //每页加载的数量



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        createdata(1);  //刚开始时，加载数据
    }

    private void initView() {
        setContentView(R.layout.activity_feed_detail);
        TextView tv_title = (TextView) findViewById(R.id.top_bar_title);
        tv_title.setText("反馈记录");

        View backLogin = findViewById(R.id.action_left);
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refresh = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
        listView = (ListView)findViewById(R.id.swipe_target);
        // Attached before any data arrives, so the list starts empty until the first page loads.
        listAdapter = new FeedDetailAdapter(this);
        listView.setAdapter(listAdapter);
        listAdapter.setItems(listInfos);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override     //列表item中的点击事件--弹出反馈详情对话框
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Negative ids are skipped. Any other id is cast and used directly as an index
                // into listInfos, so id 3 opens the fourth loaded entry.
                if (id < 0) return; //获取到的id 小于0直接返回
                FeedDetailResponse.DataBean data = listInfos.get((int)id);   //获取到的id所对应的pojo进行数据处理

                String message = "我：";
                String reText = "回复：";
                if (data.getQuestion() != null) {
                    message += data.getQuestion();
                }


                // The reply line is added only when status is non-zero and a reply message exists.
                // An entry with status 0 shows just the "我：" line with its question.
                if (data.getStatus() != 0 && data.getMsg() != null) {
                    message += "\n" + reText + data.getMsg();
                }
                // Uses the single-button constructor, and both callbacks only dismiss the dialog.
                new CustomDialog(FeedDetailActivity.this, "详情", message, "确定", new DialogClickListener() {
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
        });
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more stays enabled for the whole life of the screen. Running out of entries is
        // reported only by a toast.
        refresh.setLoadMoreEnabled(true);
    }

    /**
     * page is 1 for the first load and for a refresh, and pageIndex + 1 for load-more.
     */
    private void createdata(final int page) {

        // Looked up on the first call only, so that all three callbacks below can hide it. Later
        // calls reuse the same view.
        if (progressBar == null) {
            progressBar = (LinearLayout) findViewById(R.id.progressBar);
        }
        //获取初始显示的进度条
        Map<String, String> params = NetConstants.getParams();
        params.put("currPage", String.valueOf(page));
        params.put("userId", String.valueOf(MyApplication.getUserId()));
        OkHttpUtils
                .post()
                .url(NetConstants.getHandleUrl("question/getFeedBackLists"))
                .params(params)
                .build()
                .execute(new OKhttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        progressBar.setVisibility(View.GONE);   //关闭进度条，
                        refresh.setRefreshing(false);
                        refresh.setLoadingMore(false);
                        // For example, from pageIndex 2 a load-more asks for page 3. If that
                        // request errors or fails, pageIndex stays 2, so the next load-more asks
                        // for page 3 again.
                        pageIndex = page;   //重新设置当前页
                        FeedDetailResponse rsponse = JSON.parseObject(response, FeedDetailResponse.class);
                        if (rsponse != null) {
                            refresh.setVisibility(View.VISIBLE); //列表见显示
                            // Clearing only after a successful reply means the old rows stay
                            // visible while a refresh is in flight, and they remain if it fails.
                            if (pageIndex == 1) listInfos.clear();  //如果加载的是第一页，清空list集合
                            // Only a null data field counts as the end of the list. An empty but
                            // non-null page is appended with no toast.
                            if (rsponse.getData() == null) {
                                Toast.makeText(FeedDetailActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            } else {
                                listInfos.addAll(rsponse.getData());
                            }
                            // Hands the list back to the adapter once it has grown, or been emptied
                            // by a page 1 with no data.
                            listAdapter.setItems(listInfos);

                        } else {
                            // A body that parses to null hides the list area, while listInfos
                            // keeps its earlier entries.
                            refresh.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        refresh.setRefreshing(false);   //设置成为false后，刷新的小图标就停止工作了
                        refresh.setLoadingMore(false);
                        Toast.makeText(FeedDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(BaseResponse response) {
                        refresh.setRefreshing(false);
                        refresh.setLoadingMore(false);
                        // Shows the server's own message and leaves the list, its visibility and
                        // pageIndex as they were.
                        Toast.makeText(FeedDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onRefresh() {
        createdata(1);  //下拉刷新逻辑
    }

    @Override
    public void onLoadMore() {
        // After pages 1 and 2 have loaded, pageIndex is 2, so this requests page 3.
        createdata(pageIndex + 1);  //上拉加载更多，更新数据，重新设置pageIndex

    }
}
