/*
 * Drives a product search screen with three panels: a history and hot-tag panel while the input is
 * empty, a suggestion list fed as the user types, and a paged result list with sort and store
 * filters. Every keyword path (search button, editor action, hot tag, history row, suggestion row)
 * ends in search(), which records the key in history and asks getSearchdata for page 1. Filter
 * taps and pull-to-refresh call getSearchdata directly and leave history alone. Paging state lives
 * in pageIndex, shopInfos and the isAddMore, addMoreFail and refeshDataEnd flags, which
 * getSearchdata's callbacks and the scroll listeners read and reset together. mCondition and
 * mIsTmall go out with every request, so the current filter also applies to later pages.
 */
package com.example.app.huitao.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.app.huitao.R;
import com.example.app.huitao.adapter.SearchGoodAdapter;
import com.example.app.huitao.adapter.SearchHistoryAdapter;
import com.example.app.huitao.adapter.ShopAdapter;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.bean.GoodSearchResponse;
import com.example.app.huitao.bean.KeyWordResponse;
import com.example.app.huitao.bean.ShopListResponse;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.listener.ScrollListener;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.utils.AndroidUtils;
import com.example.app.huitao.utils.DevicesUtils;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.ShowALibc;
import com.example.app.huitao.utils.Tag;
import com.example.app.huitao.utils.TagListView;
import com.example.app.huitao.utils.TagView;
import com.example.app.huitao.view.CustomDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Acts as its own listener for the history-clear click, refresh and load-more gestures, hot-tag
 * clicks and result-list scrolling; anonymous listeners in initView and initSreenView cover the
 * remaining controls.
 */
public class SearchActivety extends BaseActivity implements View.OnClickListener,
        OnLoadMoreListener,OnRefreshListener,
        TagListView.OnTagClickListener,AbsListView.OnScrollListener {
    /**
     * Visible only in the history state; setSearch swaps it with searchDetailView.
     */
    ScrollView historyScrollView;
    LinearLayout searchDetailView;
    SwipeToLoadLayout refresh;
    /**
     * noDataView appears when an unfiltered search returns nothing, noScreenDataView when a
     * filtered one does.
     */
    LinearLayout noDataView,noScreenDataView;
    ImageView iv_clear,imgPrice,imgAmout;
    EditText editText;
    TextView tvamout,tvprice,tvbiz,tvtmall,tvtaobao;
    HuitaoPreferences preferences;
    private ShopAdapter listAdapter;
    private ListView listView;
    private TagListView mTagListView;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchGoodAdapter searchGoodAdapter;
    private List<Tag> mTags = new ArrayList<>();
    /**
     * Most recent keyword first. search() keeps it free of duplicates by moving a repeated key to
     * index 0, and the same list is written back to preferences after each change.
     */
    private List<String> mHistorys = new ArrayList<>();
    private ListView searchGoodListView;
    /**
     * Accumulates pages of results in display order; the result-list click handler indexes into it
     * by row id, so it must stay in step with what listAdapter shows.
     */
    List<ShopInfo> shopInfos = new ArrayList<>();
    List<ShopInfo> tbTempArr = new ArrayList<>();
    /**
     * Replaced, not mutated, on each suggestion response, so the click listeners read the latest
     * list through this field.
     */
    List<String> searchGoodInfos = new ArrayList<>();
    /**
     * isAddMore is set when onScroll requests the next page and cleared on success, which blocks
     * duplicate requests; addMoreFail marks that such a request failed.
     */
    private boolean isAddMore = false;
    private boolean addMoreFail = false;
    /**
     * Set by an empty page from a non-keyword request, and reset at the start of every successful
     * response that is not dropped as stale. While set, onScroll asks for no more pages.
     */
    private boolean refeshDataEnd = false;
    /**
     * Sort code sent as condition: 0 none, 1 and 2 from the amount toggle (down arrow, then up
     * arrow), 3 and 4 from the price toggle, 5 from the biz toggle.
     */
    int mCondition = 0;
    /**
     * Cycles 2, 1, 0, 2 on each tap of the store filter; initScreenView puts it back to 2.
     */
    int mIsTmall = 2; // 0.否 1.是 2.全部
    /**
     * Taken in onStart and handed to NetConstants.addPageTime with code 5 in onStop, so each
     * visible period of the screen is reported.
     */
    long starDate;
    /**
     * Loads stored history and cached hot keywords before initView builds the views, so both lists
     * show something before the hot-keyword request in setUpData answers.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new HuitaoPreferences(this);
        mHistorys = preferences.getSearchhistory();
        // getSearchHots is called on each iteration; each tag gets its index as id and starts
        // checked.
        for (int i = 0; i < preferences.getSearchHots().size(); i++) {
            String key = preferences.getSearchHots().get(i);
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(key);
            mTags.add(tag);
        }
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        starDate = NetConstants.getNowTimestamp();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NetConstants.addPageTime(this,starDate,5);
    }

    /**
     * Order matters: initSreenView must run before setSearch(false), which resets those filter
     * views through initScreenView, and mTagListView is assigned before setUpData starts the
     * request whose callback fills it. searchGoodListView and refresh are found later in the
     * method, which works because the listeners and callbacks that use them only run after
     * initView returns.
     */
    private void initView() {
        setContentView(R.layout.activity_search);
        initSreenView();
        // Both empty-state views start hidden; getSearchdata shows one of them when the result
        // list ends up empty.
        noDataView = (LinearLayout) findViewById(R.id.nodataview);
        noDataView.setVisibility(View.GONE);
        noScreenDataView = (LinearLayout) findViewById(R.id.noscreendataview);
        noScreenDataView.setVisibility(View.GONE);

        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText = (EditText) findViewById(R.id.search_et_input);
        iv_clear = (ImageView) findViewById(R.id.search_clear_iv);
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, which returns the screen to the
                // history panel through setSearch(false).
                editText.setText("");
            }
        });
        findViewById(R.id.go_taobao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the external mobile search page for the current text; Uri.encode escapes
                // spaces and non-ASCII characters so the query survives in the URL.
                ShowALibc.showAlibcWithURL(SearchActivety.this, "https://ai.m.taobao.com/search.html?pid=YOUR_PID&extra=&q="+Uri.encode(editText.getText().toString()), 3);
            }
        });
        findViewById(R.id.go_taobao1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowALibc.showAlibcWithURL(SearchActivety.this, "https://ai.m.taobao.com/search.html?pid=YOUR_PID&extra=&q="+Uri.encode(editText.getText().toString()), 3);
            }
        });
        //搜索
        findViewById(R.id.search_white).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        historyScrollView = (ScrollView) findViewById(R.id.search_history);
        searchDetailView = (LinearLayout) findViewById(R.id.searchDetail);
        //热词标签
        mTagListView = (TagListView) findViewById(R.id.tagview);
        mTagListView.setOnTagClickListener(this);
        mTagListView.setTags(mTags);
        // Starts the hot-keyword request; the tags set above from cached preferences stay until it
        // answers.
        setUpData();
        //搜索历史
        ListView list_h = (ListView) findViewById(R.id.history_listv);
        searchHistoryAdapter = new SearchHistoryAdapter(MyApplication.getContext());
        list_h.setAdapter(searchHistoryAdapter);
        // The adapter gets the same list object that search() and the clear dialog later change,
        // and each of those changes is followed by setItems.
        searchHistoryAdapter.setItems(mHistorys);
        list_h.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used directly as the index into mHistorys; negative ids are
                // ignored.
                if (id >= 0) {
                    // Setting the text fires the watcher and a suggestion request before search()
                    // hides the suggestion list and starts the search.
                    editText.setText(mHistorys.get((int) id));
                    search();
                }
            }
        });
        //搜索
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Searches once per action: the soft keyboard's search key comes without a key
                // event, and a hardware Enter key counts only on its press. Returning false leaves
                // the editor's default handling in place.
                if (i == EditorInfo.IME_NULL || i == EditorInfo.IME_ACTION_SEARCH) {
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        search();
                    }
                }
                return false;
            }
        });
        // 触摸输入框时
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every touch event, not only the first press: a non-empty field reopens
                // the suggestion list and refetches suggestions. Returning false lets the field
                // handle the touch normally, so the caret and keyboard still work.
                if (editText.getText().toString().length() != 0) {
                    searchGoodListView.setVisibility(View.VISIBLE);
                    getGoodSearchdata();
                }
                return false;
            }
        });
        // The watcher decides which panel is visible as the text changes: empty text returns to
        // history, anything else shows suggestions.
        editText.addTextChangedListener(textWatcher);
        //清空
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.search_clear);
        layout.setOnClickListener(this);

        //搜索商品词
        searchGoodListView = (ListView) findViewById(R.id.search_list);
        searchGoodAdapter = new SearchGoodAdapter(MyApplication.getContext());
        searchGoodListView.setAdapter(searchGoodAdapter);
        searchGoodAdapter.setItems(searchGoodInfos);
        searchGoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id >= 0) {
                    // Picking a suggestion row searches at once.
                    editText.setText(searchGoodInfos.get((int)id));
                    search();
                }
            }
        });
        // Unlike a row click, this adapter callback only copies the suggestion into the field,
        // which refetches suggestions through the watcher, and does not search.
        searchGoodAdapter.setListener(new ScrollListener() {
            @Override
            public void itemClick(int row) {
                editText.setText(searchGoodInfos.get(row));
            }
        });
        //展示商品列表
        listView = (ListView) findViewById(R.id.swipe_target);
        listAdapter = new ShopAdapter(MyApplication.getContext());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id >= 0) {
                    // Indexes shopInfos by row id; listAdapter was last given this same list in
                    // getSearchdata, so positions match.
                    ShopInfo info = shopInfos.get((int) id);
                    ShowALibc.showAlibcWithInfo(SearchActivety.this, info, 4);
                }
            }
        });

        // Starts in the history state: page 1, empty results, default filters, results panel
        // hidden.
        setSearch(false);
        listView.setOnScrollListener(this);
        //加载
        refresh = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more stays enabled, but onLoadMore only stops the indicators; further pages are
        // requested from onScroll.
        refresh.setLoadMoreEnabled(true);
    }

    /**
     * Empty input shows a hint and sends nothing. Otherwise the key moves to the front of history,
     * for example history [b, a] with key a becomes [a, b]. The list is saved, and page 1 is
     * requested with keySearch true so the result count gets reported.
     */
    private void search(){
        searchGoodListView.setVisibility(View.GONE);
        String key = editText.getText().toString();
        // Only an empty string is rejected; text starting with a space passes here, and
        // getSearchdata strips one leading space.
        if (key.length() == 0) {
            Toast.makeText(MyApplication.getContext(), "请输入关键字或淘宝商品标题", Toast.LENGTH_SHORT).show();
            return;
        }
        // 本地存储搜索记录
        if (!mHistorys.contains(key)) {
            mHistorys.add(0,key);
        } else {
            mHistorys.remove(key);
            mHistorys.add(0,key);
        }
        searchHistoryAdapter.setItems(mHistorys);
        preferences.setSearchHistory(mHistorys);
        getSearchdata(1,true);
    }

    /**
     * Wires the four filter controls. Each tap updates colors and icons, advances mCondition or
     * mIsTmall, then calls screenClick to reload page 1 with the new values. The amount, price and
     * biz toggles share mCondition, so choosing one clears the others' highlight.
     */
    private void initSreenView(){
        tvamout = (TextView) findViewById(R.id.amout_text);
        tvprice = (TextView) findViewById(R.id.price_text);
        tvbiz = (TextView) findViewById(R.id.biz_text);
        tvtmall = (TextView) findViewById(R.id.tmall_text);
        tvtaobao = (TextView) findViewById(R.id.taobao_text);
        imgAmout = (ImageView) findViewById(R.id.amout_img);
        imgPrice = (ImageView) findViewById(R.id.price_img);
        findViewById(R.id.amout_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgPrice.setImageResource(R.mipmap.screen_normal);
                tvprice.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                tvbiz.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                // Amount cycle: 1 goes to 2 and 2 goes to 0; any other value goes to 1. For
                // example, a tap while price sort 3 is active sets 1 with the down icon.
                if (mCondition == 1) {
                    imgAmout.setImageResource(R.mipmap.screen_up);
                    tvamout.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.red));
                    mCondition = 2;
                } else if (mCondition == 2) {
                    tvamout.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                    imgAmout.setImageResource(R.mipmap.screen_normal);
                    mCondition = 0;
                } else {
                    tvamout.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.red));
                    imgAmout.setImageResource(R.mipmap.screen_down);
                    mCondition = 1;
                }
                screenClick();
            }
        });
        findViewById(R.id.price_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgAmout.setImageResource(R.mipmap.screen_normal);
                tvamout.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                tvbiz.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                // Price cycle: 3 goes to 4 and 4 goes to 0; any other value, including the amount
                // codes, goes to 3.
                if (mCondition == 3) {
                    imgPrice.setImageResource(R.mipmap.screen_up);
                    tvprice.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.red));
                    mCondition = 4;
                } else if (mCondition == 4) {
                    tvprice.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                    imgPrice.setImageResource(R.mipmap.screen_normal);
                    mCondition = 0;
                } else {
                    tvprice.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.red));
                    imgPrice.setImageResource(R.mipmap.screen_down);
                    mCondition = 3;
                }
                screenClick();
            }
        });
        findViewById(R.id.biz_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgAmout.setImageResource(R.mipmap.screen_normal);
                tvamout.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                tvbiz.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                imgPrice.setImageResource(R.mipmap.screen_normal);
                tvprice.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                // Toggles between 5 and 0, and any other value goes to 5; the price and amount
                // highlights were cleared just above.
                if (mCondition == 5) {
                    tvbiz.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                    mCondition = 0;
                } else {
                    tvbiz.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.red));
                    mCondition = 5;
                }
                screenClick();
            }
        });
        findViewById(R.id.isTmall_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 shows both store labels red, and modes 1 and 0 each show one label red.
                if (mIsTmall == 2) {
                    tvtmall.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.red));
                    tvtaobao.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                    mIsTmall = 1;
                } else if (mIsTmall == 1) {
                    tvtmall.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.grey));
                    tvtaobao.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.red));
                    mIsTmall = 0;
                } else {
                    tvtmall.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.red));
                    tvtaobao.setTextColor(AndroidUtils.getColorWithResult(SearchActivety.this, R.color.red));
                    mIsTmall = 2;
                }
                screenClick();
            }
        });
    }

    /**
     * Filter changes reload from page 1 with keySearch false, so they are not reported as keyword
     * searches and history is untouched. The current text is sent as it is, even when empty.
     */
    private void screenClick(){
        getSearchdata(1,false);
    }


    /**
     * Resets paging to page 1 and empties the shown list in both modes. true switches to the
     * results panel and hides the keyboard; false returns to the history panel, resets the
     * filters, and hides the empty-state views and the clear icon.
     */
    private void setSearch(boolean ifSearch) {
        // getSearchdata's success path sets pageIndex again from the page it received.
        pageIndex = 1;
        shopInfos.clear();
        listAdapter.setItems(shopInfos);
        if (ifSearch) {
            //关闭软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was explicitly forced open.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            searchDetailView.setVisibility(View.VISIBLE);
            historyScrollView.setVisibility(View.GONE);
        } else {
            initScreenView();
            searchDetailView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            noScreenDataView.setVisibility(View.GONE);
            historyScrollView.setVisibility(View.VISIBLE);
            iv_clear.setVisibility(View.GONE);
        }
    }
    //获取热词
    private void setUpData(){
        Map<String,String> params = NetConstants.getParams();
        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/getkeyWord")).params(params)
                .build()
                .execute(new OKhttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        KeyWordResponse keyWordResponse = JSON.parseObject(response,KeyWordResponse.class);
                        // mTags is cleared in place, so the tag view is given the refreshed list
                        // by setTags below.
                        mTags.clear();
                        List<KeyWordResponse.RecordListBean> listBeen = keyWordResponse.getData();
                        List<String> arr = new ArrayList<>();
                        for (int i = 0; i < listBeen.size(); i++) {
                            KeyWordResponse.RecordListBean bean = listBeen.get(i);
                            Tag tag = new Tag();
                            tag.setId(i);
                            tag.setChecked(true);
                            tag.setTitle(bean.getName());
                            mTags.add(tag);
                            arr.add(bean.getName());
                        }
                        mTagListView.setTags(mTags);
                        preferences.setSearchhots(arr);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(MyApplication.getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(BaseResponse baseResponse) {
                        Toast.makeText(MyApplication.getContext(), baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Only the history-clear row uses this listener. The dialog's second button clears storage and
     * the in-memory list; the first only dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear: //清理历史记录
                CustomDialog dialog = new CustomDialog(this, "提示","你确定要清空搜索记录吗？",
                        "取消", "确定", new DialogClickListener() {
                    @Override
                    public void clickBtn_1(Dialog dialog) {
                        dialog.dismiss();
                    }
                    @Override
                    public void clickBtn_2(Dialog dialog) {
                        dialog.dismiss();
                        preferences.clearSearchHistroy();
                        // removeAll with itself empties the list while keeping the same object
                        // that search() and the history click listener use.
                        mHistorys.removeAll(mHistorys);
                        searchHistoryAdapter.setItems(mHistorys);
                        Toast.makeText(SearchActivety.this, "清除历史记录成功", Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.show();
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text returns to the history state; this also runs when the clear icon empties
            // the field.
            if(s.length() == 0) {
                setSearch(false);
                iv_clear.setVisibility(View.GONE);
                searchGoodListView.setVisibility(View.GONE);
            } else {
                iv_clear.setVisibility(View.VISIBLE);
                searchGoodListView.setVisibility(View.VISIBLE);
                // A suggestion request is sent for every non-empty change, with no delay between
                // keystrokes.
                getGoodSearchdata();
            }
        }
    };
    // 请求模糊搜索词
    private void getGoodSearchdata(){
        Map<String, String> params = NetConstants.getParams();
        params.put("key",editText.getText().toString());
        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/getGoodSearchKeyList")).params(params)
                .build()
                .execute(new OKhttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        GoodSearchResponse searchResponse = JSON.parseObject(response,GoodSearchResponse.class);
                        // The field is reassigned so the click listeners index into the same list
                        // the adapter shows.
                        searchGoodInfos = searchResponse.getData();
                        searchGoodAdapter.setItems(searchGoodInfos);
                    }

                    @Override
                    public void onError(Request request, Exception e) {}

                    @Override
                    public void onFail(BaseResponse baseResponse) {}
                });
    }

    //搜索商品列表
    private int pageIndex=1,pageCount = 20;
    /**
     * Requests one page of results for the current text and filters. Page 1 scrolls to the top
     * and, on success, replaces the list; later pages are appended. keySearch is true only from
     * search() and makes the success path report the result count. Errors and failures stop the
     * swipe indicators and set addMoreFail so that onScrollStateChanged can retry.
     */
    private void getSearchdata(final int page,final boolean keySearch){
        if (page == 1) {
            // Scrolls to the top before the response arrives, so a new search or filter starts at
            // the first row.
            setListViewPos(0);
        }
        // Strips one leading space before the text is read into the params, for example " shoes"
        // becomes "shoes", while "  shoes" keeps one space. setText fires the watcher, which
        // requests suggestions and shows the suggestion list.
        if (editText.getText().toString().indexOf(" ") == 0) {
            String word = editText.getText().toString().substring(1);
            editText.setText(word);
        }
        Map<String, String> params = NetConstants.getParams();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageCount));
        params.put("name",editText.getText().toString());
        params.put("condition", String.valueOf(mCondition));
        params.put("isTmall", String.valueOf(mIsTmall));
        OkHttpUtils.post().url(NetConstants.getUrl("newhuitaogood/searchGood")).params(params)
                .build()
                .execute(new OKhttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        // A later page asked for before a refresh answered no longer follows the list.
                        if (page != 1 && page != pageIndex + 1) return;
                        refresh.setRefreshing(false);
                        refresh.setLoadingMore(false);
                        // All paging flags are cleared together so the next scroll near the end
                        // can request again.
                        isAddMore = false;
                        addMoreFail = false;
                        refeshDataEnd = false;
                        // pageIndex only advances here, after a page is accepted; onScroll builds
                        // the next page number from it.
                        pageIndex = page;
                        ShopListResponse shopListResponse = JSON.parseObject(response,ShopListResponse.class);
                        // The server's pageSize field, not the record count, decides whether the
                        // results panel is shown; an empty record list with a positive pageSize
                        // still reaches the branches below.
                        if (shopListResponse != null && shopListResponse.getData().getPageSize() > 0) {
                            searchDetailView.setVisibility(View.VISIBLE);
                            if (keySearch) {
                                // Reports the number of records in this page, not a total across
                                // pages.
                                addKeyWordWithItems(shopListResponse.getData().getRecordList().size());
                            }
                            // An empty page from a filter, refresh or scroll request marks the end
                            // of paging. The toast appears only past page 1, because an empty
                            // first page is shown by the empty-state views instead.
                            if (shopListResponse.getData().getRecordList().size() == 0 && !keySearch) {
                                if (pageIndex != 1) {
                                    Toast.makeText(MyApplication.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                }
                                refeshDataEnd = true;
                            }
                            if (pageIndex == 1) {
                                shopInfos.clear();
                                // setSearch(true) also resets pageIndex to 1 and empties
                                // shopInfos, which changes nothing here because page is 1 and the
                                // list was just cleared; it switches to the results panel.
                                setSearch(true);
                            }
                            shopInfos.addAll(shopListResponse.getData().getRecordList());
                            listAdapter.setItems(shopInfos);
                        } else {
                            searchDetailView.setVisibility(View.GONE);
                        }
                        // With no filter (mIsTmall 2, mCondition 0), the external web search opens
                        // for the text and noDataView is shown; with any filter active,
                        // noScreenDataView is shown instead.
                        if (shopInfos.size() == 0) {
                            if (mIsTmall == 2 && mCondition == 0) {
                                ShowALibc.showAlibcWithURL(SearchActivety.this, "https://ai.m.taobao.com/search.html?pid=YOUR_PID&extra=&q="+Uri.encode(editText.getText().toString()), 3);
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                noScreenDataView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noScreenDataView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors leave pageIndex and the list unchanged, so a retry asks for the
                        // same page.
                        refresh.setRefreshing(false);
                        refresh.setLoadingMore(false);
                        // isAddMore stays set, so onScroll sends nothing new until
                        // onScrollStateChanged retries.
                        addMoreFail = true;
                        Toast.makeText(MyApplication.getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(BaseResponse baseResponse) {
                        refresh.setRefreshing(false);
                        refresh.setLoadingMore(false);
                        addMoreFail = true;
                        Toast.makeText(SearchActivety.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //上报搜索关键字及结果数
    private void addKeyWordWithItems(int number){
        Map<String,String> params = new HashMap<>();
        params.put("userId",DevicesUtils.getImei(this));
        params.put("keyWords",editText.getText().toString());
        params.put("items",String.valueOf(number));
        params.put("createTime", NetConstants.getTimestampSec());
        params.put("phoneType", "0");

        OkHttpUtils.post().url(NetConstants.getHandleUrl("keywords/keyWordsHandle")).params(params)
                .build()
                .execute(new OKhttpListener() {
                    @Override
                    public void onSuccess(String response) {}

                    @Override
                    public void onError(Request request, Exception e) {}

                    @Override
                    public void onFail(BaseResponse baseResponse) {}
                });
    }

    @Override
    public void onLoadMore() {
        refresh.setRefreshing(false);
        refresh.setLoadingMore(false);
    }
    @Override
    public void onRefresh() {
        initScreenView();
        getSearchdata(1,false);
    }

    // 初始化
    private void initScreenView(){
        imgPrice.setImageResource(R.mipmap.screen_normal);
        imgAmout.setImageResource(R.mipmap.screen_normal);
        tvprice.setTextColor(AndroidUtils.getColorWithResult(this, R.color.grey));
        tvbiz.setTextColor(AndroidUtils.getColorWithResult(this, R.color.grey));
        tvamout.setTextColor(AndroidUtils.getColorWithResult(this, R.color.grey));
        imgAmout.setImageResource(R.mipmap.screen_normal);
        mCondition = 0;
        tvtmall.setTextColor(AndroidUtils.getColorWithResult(this, R.color.red));
        tvtaobao.setTextColor(AndroidUtils.getColorWithResult(this, R.color.red));
        mIsTmall = 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Retries a failed next-page request when scrolling stops, once while it is pending. Both
        // flags are true only after a scroll-triggered request failed, because success resets
        // isAddMore and addMoreFail together.
        if (isAddMore && scrollState == SCROLL_STATE_IDLE && addMoreFail) {
            addMoreFail = false;
            getSearchdata(pageIndex+1,false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view == listView) {
            if ((firstVisibleItem + visibleItemCount) > (totalItemCount-10) && !isAddMore && shopInfos.size() > 10 && !refeshDataEnd) {
                isAddMore = true;
                getSearchdata(pageIndex+1,false);
            }
        }
    }

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        editText.setText(tag.getTitle());
        search();
    }

    /**
     * smoothScrollToPosition exists from API 8 (FROYO); older devices jump with setSelection
     * instead.
     */
    private void setListViewPos(int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            listView.smoothScrollToPosition(pos);
        } else {
            listView.setSelection(pos);
        }
    }
}
