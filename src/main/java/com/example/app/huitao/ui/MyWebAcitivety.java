/*
 * Hosts a WebView page whose behaviour is picked by the integer "type" extra: 0 shows a ShopInfo
 * item, 4 a plaque item, 10 a cart or orders page, and other values a plain URL. Each of these is
 * passed to ShowALibc together with the WebViewClient and WebChromeClient built in setWeb.
 * initView reads the extras, sets up sharing and the explain GIF, and must run before setWeb,
 * which reads type, mUrl and the views. For type 0 the share text is fetched by getData and filled
 * in from item fields, and share() stores it and opens a chosen client; other types go through
 * MyShare. The web clients keep parallel lists of visited URLs and titles so the top bar title
 * follows back navigation, and onStart and onStop report how long the page was visible.
 */
package com.example.app.huitao.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.fastjson.JSON;
import com.example.app.huitao.R;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.bean.GetPlaqueResponse;
import com.example.app.huitao.bean.StringResponse;
import com.example.app.huitao.listener.ClickListener;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.listener.ScrollListener;
import com.example.app.huitao.listener.ShareListener;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.utils.AndroidUtils;
import com.example.app.huitao.utils.AppManager;
import com.example.app.huitao.utils.GifView;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.MyShare;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.ShowALibc;
import com.example.app.huitao.utils.StringUtils;
import com.example.app.huitao.view.CustomDialog;
import com.example.app.huitao.view.PassDialog;
import com.example.app.huitao.view.ShareTypeDialog;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;

import effects.Effectstype;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Fields are filled in initView and then read by the web clients, share() and the lifecycle
 * methods.
 */
public class MyWebAcitivety extends BaseActivity {

    WebView mWebview;

    TextView mtitle;
    GifView gifView;

    WebSettings mWebSettings;

    ImageView mShareImgView;
    UMImage mShareImg;

    /**
     * url
     */
    String mUrl;
    ProgressBar mProgressBar;
    /**
     * Mode taken from the "type" extra. Every read of a Serializable extra here uses an (int)
     * cast, so a missing extra fails with NullPointerException on unboxing.
     */
    int type;

    HuitaoPreferences preferences;

    String mshareTitle;
    String mshareUrl;
    String mshareDsc;
    /**
     * Set only when type is 0; getData and the type-0 path of share() rely on it.
     */
    ShopInfo info;
    /**
     * mUrls and mtitles are parallel lists: index i holds a visited URL and the title received for
     * it. They are always appended and trimmed together.
     */
    List<String> mUrls;
    List<String> mtitles;
    /**
     * URL of the most recently started page, kept until onReceivedTitle pairs it with a title.
     */
    String tURL;
    /**
     * Stays null unless type is 4 and the plaque's share status is false, so shareResult checks it
     * for null.
     */
    RelativeLayout mShareHint;// 分享提示


    /**
     * Set in onStart and passed to addPageTime in onStop, so each visible period is reported on
     * its own.
     */
    long starDate; // 开始时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initView, which reads the explain count and the share description from
        // it.
        preferences = new HuitaoPreferences(this);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_myweb);

        mtitle = (TextView) findViewById(R.id.top_bar_title);
        mShareImgView = (ImageView) findViewById(R.id.action_right);
        mWebview = (WebView) findViewById(R.id.webView1);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        findViewById(R.id.action_close).setVisibility(View.VISIBLE);
        findViewById(R.id.action_close).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selfFinish();

                    }
                });

        findViewById(R.id.action_left).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (mWebview.canGoBack()) {
                            mWebview.goBack();
                        } else {
                            selfFinish();
                        }

                    }
                });

        mShareImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });
        mtitles = new ArrayList<>();
        mUrls = new ArrayList<>();
        Intent intent = getIntent();
        // Shares the page URL by default; type 4 replaces it with the plaque's share URL.
        mUrl = (String) intent.getSerializableExtra("url");
        mshareUrl = mUrl;
        mShareImg = new UMImage(getBaseContext(), R.mipmap.icon);
        type = (int) intent.getSerializableExtra("type");

        mShareImgView.setVisibility(View.VISIBLE);
        gifView = (GifView) findViewById(R.id.explain_gif);
        // The GIF shows only for types 0 and 4 and only while the stored counter is below 20. Each
        // display adds one, so it appears at most 20 times across launches.
        if (preferences.getExplaincount() < 20 && (type == 0 || type == 4)) {
            gifView.setVisibility(View.VISIBLE);
            gifView.setMovieResource(R.drawable.use_explain);
            preferences.setExplaincount(preferences.getExplaincount() + 1);
            // A tap hides the GIF and opens another instance of this activity with type 5, which
            // falls to the else branch below and hides the share button.
            gifView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gifView.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setClass(MyWebAcitivety.this, MyWebAcitivety.class);
                    Bundle b = new Bundle();
                    b.putSerializable("type", 5);
                    b.putSerializable("url", "http://app.example/upload/index.html");
                    intent.putExtras(b);
                    startActivity(intent);

                }
            });
        }
        if (type == 0) {
            info = (ShopInfo) intent.getSerializableExtra("shopInfo");
            // The item icon URL gets "_100x100" appended for the share image. getData starts here
            // so the share text may be ready before the user taps share.
            mShareImg = new UMImage(getBaseContext(), info.getIcon() + "_100x100");
            getData();
        } else if (type == 4) {
            GetPlaqueResponse.DataBean plaqueDataBean = (GetPlaqueResponse.DataBean) intent.getSerializableExtra("plaqueDataBean");
            mshareUrl = plaqueDataBean.getShareUrl();
            mshareTitle = plaqueDataBean.getShareTitle();
            // The share description comes from preferences, not from the bean.
            mshareDsc = preferences.getSharedes();
            mShareImg = new UMImage(getBaseContext(), plaqueDataBean.getIcon());

            // When share status is false, a transparent overlay takes every tap and offers to
            // share first. share() hides it again once MyShare reports result 1.
            if (!plaqueDataBean.isShareStatus()) {
                mShareHint = (RelativeLayout) findViewById(R.id.share_hintbg);
                mShareHint.setVisibility(View.VISIBLE);
                mShareHint.setBackgroundColor(Color.TRANSPARENT);
                mShareHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String posi = "朋友圈";
                        // The destination label in the dialog depends on whether isWeixinAvilible
                        // finds that client installed.
                        if (!AndroidUtils.isWeixinAvilible(MyWebAcitivety.this)) {
                            posi = "QQ空间";
                        }
                        new CustomDialog(MyWebAcitivety.this, "提示", "分享到" + posi + "后，即可领取该优惠券", "取消",
                                "去分享", new DialogClickListener() {

                            @Override
                            public void clickBtn_2(Dialog dialog) {
                                dialog.dismiss();
                                share();
                            }

                            @Override
                            public void clickBtn_1(Dialog dialog) {
                                dialog.dismiss();

                            }
                        }).show();
                    }
                });
            }
        } else {
            mShareImgView.setVisibility(View.GONE);
        }
        setWeb();

    }

    @Override
    protected void onStart() {
        super.onStart();
        starDate = AndroidUtils.getCurrentTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Derives the reported page type. Type 0 gives 4, 1 gives 5, 2 gives 6, 5 gives 9 and 10
        // gives 14. Type 3 is forced to 6, the same as type 2, and type 4 to 4, the same as type
        // 0.
        int pageType = type + 4;
        if (type == 3) {
            pageType = 6;
        }
        if (type == 4) {
            pageType = 4;
        }

        NetConstants.addPageTime(this, starDate, pageType); // 统计打开时间
    }

    private void selfFinish() {
        // If AppManager counts only this activity, finishing would leave nothing open, so
        // SplashActivity is started first.
        if (AppManager.getAppManager().allCountActivity() == 1) {
            Intent intent = new Intent();
            intent.setClass(MyWebAcitivety.this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }

    }

    // 分享
    private void share() {
        // Type 0 needs the text from getData. If it is still null because the request is pending,
        // failed or returned no data, a toast shows and the request is sent again, so a later tap
        // can succeed.
        if (type == 0) {
            if (mshareTitle == null) {
                Toast.makeText(MyWebAcitivety.this, "口令获取失败，请重试", Toast.LENGTH_SHORT).show();
                getData();
            } else {
                ShareTypeDialog dialog = ShareTypeDialog.getInstance(this);
                dialog.withDuration(500).withEffect(Effectstype.Fadein).withScrollListener(new ScrollListener() {
                    @Override
                    public void itemClick(final int row) {
                        PassDialog.getInstance(MyWebAcitivety.this).withDuration(500).withEffect(Effectstype.Fadein)
                                .withMessage(mshareTitle).withType(1).withClickListener(new ClickListener() {
                            @Override
                            public void clickBtn(Dialog dialog) {
                                // The text is stored through setBoardStr and in preferences on
                                // every row, before any other app is opened.
                                StringUtils.setBoardStr(MyWebAcitivety.this,mshareTitle);
                                preferences.setBoardstr(mshareTitle);
                                if (row == 1) {
                                    if( AndroidUtils.isWeixinAvilible(MyWebAcitivety.this) && row == 1){
                                        AndroidUtils.openWeixin(MyWebAcitivety.this);
                                    }else{
                                        Toast.makeText(MyWebAcitivety.this, "发送失败，请安装微信", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (row == 2) {
                                    if (AndroidUtils.isQQClientAvailable(MyWebAcitivety.this)) {
                                        AndroidUtils.openQQ(MyWebAcitivety.this);
                                    } else {
                                        Toast.makeText(MyWebAcitivety.this, "发送失败，请安装QQ", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        }).show();


                    }
                }).show();
                // After show(), the dialog window is made full width with wrap-content height,
                // anchored to the bottom, and its decor padding is removed.
                Window window = dialog.getWindow();
                if (dialog != null && window != null) {
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.gravity = Gravity.BOTTOM;
                        window.setAttributes(lp);
                    }

                }

            }

        } else {
            // Type 0 never reaches here. Type 1 gives share type 2 and type 2 gives 3. Type 4 is
            // forced to 3, the same as type 2.
            int shareType = (type + 1);
            if (type == 4) {
                shareType = 3;
            }
            MyShare.showShare(this, mshareUrl, mshareTitle, mShareImg,
                    mshareDsc, shareType, new ShareListener() {

                        @Override
                        public void shareResult(int result) {
                            if (result == 1) { // 分享成功
                                // Only result 1 hides the overlay. Any other result leaves it in
                                // place, so the coupon stays behind the share prompt.
                                if (mShareHint != null && type == 4) {
                                    mShareHint.setVisibility(View.GONE);
                                }

                            }

                        }


                    });
        }

    }

    private void getData() {

        Map<String, String> params = NetConstants.getParams();
        // Reads info, so this is only called when type is 0. Both call sites run on that path.
        params.put("activity", info.getActivityId());
        params.put("itemId", info.getItemId());

        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/getGoodPass")).params(params).build()
                .execute(new OKhttpListener() {

                    @Override
                    public void onSuccess(String result) {
                        StringResponse tResponse = JSON.parseObject(result, StringResponse.class);
                        mshareTitle = tResponse.getData();
                        // With no data, mshareTitle stays null and share() keeps retrying.
                        if (mshareTitle == null) return;
                        // The server text is a template. The placeholder words are replaced in
                        // this order: title, reservePrice, amount, zkPrice.
                        mshareTitle = mshareTitle.replace("title", info.getTitle());
                        mshareTitle = mshareTitle.replace("reservePrice", StringUtils.remainPointToYuan(info.getReservePrice() * 100));
                        // Prices are yuan: each is multiplied by 100 before the points-to-yuan
                        // conversion. Example: amount 5 is passed as 500.
                        mshareTitle = mshareTitle.replace("amount", StringUtils.remainPointToYuan(info.getAmount() * 100));
                        mshareTitle = mshareTitle.replace("zkPrice", StringUtils.remainPointToYuan(info.getZkPrice() * 100));

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(MyWebAcitivety.this, "请检查网络", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onFail(BaseResponse tResponse) {
                        // A server-side failure shows the message from the response.
                        Toast.makeText(MyWebAcitivety.this, tResponse.getMsg(), Toast.LENGTH_SHORT).show();

                    }


                });
    }

    private void setWeb() {

        mWebSettings = mWebview.getSettings();
        // JavaScript is on, and the first load is issued before the clients are attached. The
        // clients are then also handed to ShowALibc below.
        mWebSettings.setJavaScriptEnabled(true);
        mWebview.loadUrl(mUrl);

        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("打印url", url);
                if (url.contains("taobao://") || url.contains("tbopen://")) {// 跳转淘宝，直接拦截
                    return true;
                } else {
                    return false;
                }


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {

                Log.e("request", request.getMethod());
                // Logs the HTTP method and returns false, letting the WebView load the request
                // itself.
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                Log.e("request=", request.getUrl().toString());

                // Logs each resource URL and defers to the default, so nothing is intercepted.
                return super.shouldInterceptRequest(view, request);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("开始加载url：", url);

                // On a revisit, later entries are dropped. Example: with mUrls [A,B,C], starting A
                // gives po 0, the loop removes indices 2 then 1 to leave [A], and the top bar
                // shows A's title. Removing from the end keeps the lower indices valid.
                if (mtitles.size() == mUrls.size()) {
                    tURL = url;
                    if (mUrls.contains(url)) {
                        int po = mUrls.indexOf(url);
                        // 回到已访问的页面时，去掉其后的记录
                        for (int i = mUrls.size() - 1; i > po; i--) {
                            mUrls.remove(i);
                            mtitles.remove(i);
                        }
                        mtitle.setText(mtitles.get(po));

                    }

                }
                // A URL on the login host starts login() and stops this load, so the progress bar
                // is not shown for it.
                if (url.contains("login.m.taobao")) {
                    login();
                    view.stopLoading();
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // 离开优惠券页面时隐藏动态图
                if  ((type == 0 || type==4)&&!url.contains("//uland.taobao.com/coupon"))
                    gifView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("结束加载url：", url);
                // Hides the bar that onPageStarted made visible.
                mProgressBar.setVisibility(View.GONE);

            }
        };
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("标题在这里");
                // The top bar always takes the newest title, and the title is recorded with tURL
                // as a new history entry.
                mtitle.setText(title);
                if (mtitles.size() == mUrls.size()) {
                    mtitles.add(title);
                    mUrls.add(tURL);
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the secondary progress moves, and only below 100. Hiding the bar is left to
                // onPageFinished.
                if (newProgress < 100) {
                    mProgressBar.setSecondaryProgress(newProgress);
                }
            }
        };
        mWebview.setWebChromeClient(wvcc);
        mWebview.setWebViewClient(webViewClient);

        Intent intent = getIntent();
        // A pageType extra of 10 selects the carts page. Any other value is passed to
        // AlibcMyOrdersPage together with true.
        if (type == 10) {
            int pageType = (int) intent.getSerializableExtra("pageType");
            AlibcBasePage page;
            if (pageType == 10) {
                page = new AlibcMyCartsPage();
            } else {
                page = new AlibcMyOrdersPage(pageType, true);
            }
            ShowALibc.showAliBcPage(this, mWebview, webViewClient, wvcc, page);
        } else if (type == 0) {
            // Reads shopInfo from the intent again and passes the reserve price. The type-4 branch
            // passes the present price in that position.
            int shopType = (int) intent.getSerializableExtra("shopType");
            ShopInfo info = (ShopInfo) intent.getSerializableExtra("shopInfo");

            ShowALibc.showAliBcWeb(this, mWebview, webViewClient, wvcc, mUrl,
                    info.getId(), info.getTitle(), info.getIcon(),
                    info.getZkPrice(), info.getAmount(),
                    info.getReservePrice(), shopType);
        } else if (type == 4) {
            int shopType = (int) intent.getSerializableExtra("shopType");
            GetPlaqueResponse.DataBean plaqueDataBean = (GetPlaqueResponse.DataBean) intent.getSerializableExtra("plaqueDataBean");
            ShowALibc.showAliBcWeb(this, mWebview, webViewClient, wvcc, mUrl,
                    plaqueDataBean.getId(), plaqueDataBean.getTitle(), plaqueDataBean.getIcon(),
                    plaqueDataBean.getZkPrice(), plaqueDataBean.getAmount(),
                    plaqueDataBean.getPresentPrice(), shopType);
        } else {
            // Every other type opens mUrl as a plain page.
            ShowALibc.showAliBcURL(this, mWebview, webViewClient, wvcc, mUrl);

        }

    }

    public void login() {
        // The callback ignores its result, so this activity does nothing with the login outcome.
        ShowALibc.loginAlibc(MyWebAcitivety.this, new ShareListener() {

            @Override
            public void shareResult(int result) {

            }
        });


    }


    @Override
    // 设置回退
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first. Only when none is left does default
        // handling run, and that path does not go through selfFinish's splash check.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) { // 按返回键时的操作
            mWebview.goBack(); // 后退
            return true; // 已处理
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // Blank content is loaded and the history cleared before the view is detached from its
            // parent and destroyed. The field is then nulled so the guard above skips any repeat.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }


}
