/*
 * Shows the web page whose address arrives in the "url" intent extra, in a WebView with JavaScript
 * turned on. The back key and the left button step back through the WebView's history first and
 * leave the screen only when no history is left. The close button leaves at once. Leaving goes
 * through selfFinish, and onDestroy empties and detaches the WebView before destroying it.
 */
package com.example.app.huitao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.app.huitao.R;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.utils.AppManager;
import com.example.app.huitao.utils.GifView;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class TestWebActivity extends BaseActivity{

    TextView mtitle;
    ImageView mShareImgView;
    WebView mWebview;
    WebSettings mWebSettings;
    ProgressBar mProgressBar;
    RelativeLayout mShareHint;
    String mshareTitle;
    String mshareDsc;
    String mshareUrl;

    List<String> mtitles;
    List<String> mUrls;
    String mUrl;
    String tURL;

    UMImage mShareImg;
    ShopInfo info;
    int type;
    long starDate;
    HuitaoPreferences preferences;
    GifView gifView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences=new HuitaoPreferences(this);
        initView();
    }
    private void initView(){
        setContentView(R.layout.activity_myweb);
        mtitle = (TextView) this.findViewById(R.id.top_bar_title);
        mShareImgView = (ImageView) this.findViewById(R.id.action_right);
        mWebview = (WebView) this.findViewById(R.id.webView1);
        mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // The close button is made visible here, and unlike the left button it always leaves.
        findViewById(R.id.action_close).setVisibility(View.VISIBLE);
        findViewById(R.id.action_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selfFinish();
            }
        });
        findViewById(R.id.action_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebview.canGoBack()) mWebview.goBack();
                else{
                    selfFinish();
                }
            }
        });
        mtitles = new ArrayList<String>();
        mUrls = new ArrayList<String>();
        // A non-String value under "url" makes this cast throw. setWeb loads the address right
        // away.
        mUrl = (String) getIntent().getSerializableExtra("url");
        setWeb();
    }
    private void selfFinish() {
        // When AppManager counts a single activity, the splash screen is started before finishing,
        // so leaving this page opens the start screen instead of closing the last activity.
        if (AppManager.getAppManager().allCountActivity() == 1) {
            Intent intent = new Intent();
            intent.setClass(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }
    private void setWeb() {
        mWebSettings=mWebview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebview.loadUrl(mUrl);
    }
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Returning true consumes the back key. Other keys, and back with no history, go to the
        // default handling, which finishes the activity on back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // The WebView is blanked and its history cleared, then removed from its parent before
            // destroy(). The field is nulled so that the null check skips any later run.
            mWebview.loadDataWithBaseURL(null, "","text/html", "utf-8", null);
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }
}
