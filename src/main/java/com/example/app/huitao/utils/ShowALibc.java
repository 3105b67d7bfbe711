/*
 * Opens shopping pages for the app. The show* entry points build a coupon-detail URL from an
 * item's activity and item ids, then start MyWebAcitivety with the URL, two integer codes and
 * optional item beans as Intent extras. The showAliBc* methods instead render a page in a
 * caller-supplied WebView through AlibcTrade.show. After a paid order in showAliBcWeb, the code
 * checks MyApplication.getOpenId(). If it is null, it runs loginAlibc first and posts the order
 * through paySuccess only when the login listener reports 1; otherwise it posts straight away.
 */
package com.example.app.huitao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.GetPlaqueResponse;
import com.example.app.huitao.bean.RedBagPassResponse;
import com.example.app.huitao.bean.RobRedBagResponse;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.listener.ShareListener;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.ui.MyWebAcitivety;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowALibc {


    /**
     * Stores 0 under "type" and the caller's type under "shopType", and is the only entry point
     * that carries a ShopInfo.
     */
    public static void showAlibcWithInfo(Activity mContext, ShopInfo shopInfo, int type) {
        String url = "https://uland.taobao.com/coupon/edetail?pid=YOUR_PID&activityId=" + shopInfo.getActivityId() + "&itemId=" + shopInfo.getItemId();
        showShopWebView(mContext, url, 0, shopInfo, null, type);
    }

    /**
     * Plaque items open with "type" 4 and "shopType" 5, and the bean travels along under
     * "plaqueDataBean".
     */
    public static void showAlibcWithID(Context context, GetPlaqueResponse.DataBean mBean) {
        String url = "https://uland.taobao.com/coupon/edetail?pid=YOUR_PID&activityId=" + mBean.getActivityId() + "&itemId=" + mBean.getItemId();
        showShopWebView(context, url, 4, null, mBean, 5);
    }

    /**
     * Only the activity and item ids are read from this bean; the page gets "type" 5, "shopType" 5
     * and no bean extra.
     */
    public static void showAlibcWithRobRedBag(Context context, RobRedBagResponse.RedbagGoodInfo mBean) {
        String url = "https://uland.taobao.com/coupon/edetail?pid=YOUR_PID&activityId=" + mBean.getActivityId() + "&itemId=" + mBean.getItemId();
        showShopWebView(context, url, 5, null, null, 5);
    }

    /**
     * Same as the grab-red-bag path but with "type" 6.
     */
    public static void showAlibcWithPassRedBag(Context context, RedBagPassResponse.RedbagGoodInfo mBean) {
        String url = "https://uland.taobao.com/coupon/edetail?pid=YOUR_PID&activityId=" + mBean.getActivityId() + "&itemId=" + mBean.getItemId();
        showShopWebView(context, url, 6, null, null, 5);
    }

    /**
     * The caller's type reaches the page as "pageType", while "type" is fixed to 10 by
     * goMyWebViewPage.
     */
    public static void showAlibcWithType(Activity context, int type) {
        ShowALibc.goMyWebViewPage(context, type);
    }

    public static void showAlibcWithURL(Context context, String url, int type) {

        // The parameter is added with "&", so it relies on the link already having a query string;
        // a null url throws here.
        if (url.contains("uland.taobao.com")&&!url.contains("&nowake")) {
            url += "&nowake=1";
        }
        // type 10 maps to shopType 3, and any other type passes through unchanged as shopType
        // (stored under the "type" extra). The type argument ("shopType" extra) is always 0 here.
        if (type == 10) {
            showShopWebView(context, url, 3, null, null, 0);
        } else {
            showShopWebView(context, url, type, null, null, 0);
        }
    }

    /**
     * 打开 MyWebAcitivety 的指定页面
     *
     * @param mContext
     */
    public static void goMyWebViewPage(Context mContext, int type) {
        // Unlike showShopWebView, no FLAG_ACTIVITY_NEW_TASK is added, so mContext must be an
        // Activity for startActivity to succeed.
        Intent intent = new Intent();
        intent.setClass(mContext, MyWebAcitivety.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("type", 10);
        mBundle.putSerializable("pageType", type);
        intent.putExtras(mBundle);
        mContext.startActivity(intent);
    }


    public static void showShopWebView(Context mContext, String Url, int shopType, ShopInfo info, GetPlaqueResponse.DataBean plaqueDataBean, int type) {
        Intent intent = new Intent();
        intent.setClass(mContext, MyWebAcitivety.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("url", Url);
        // The receiving page reads these two values by key, so keep the shopType argument under
        // "type" and the type argument under "shopType" when changing callers.
        mBundle.putSerializable("type", shopType);
        mBundle.putSerializable("shopType", type);
        // The bean extras are added only when non-null, so the receiver must handle an absent
        // "shopInfo" or "plaqueDataBean".
        if (info != null) {
            mBundle.putSerializable("shopInfo", info);
        }

        if (plaqueDataBean != null) {
            mBundle.putSerializable("plaqueDataBean", plaqueDataBean);
        }
        intent.putExtras(mBundle);
        // This flag lets callers that pass an application or other non-Activity Context start the
        // page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Logs only whether the application context is set; it has no effect on the launch.
        Log.e("showShop", "showShopWebView: " + (MyApplication.getsContext() == null));
        mContext.startActivity(intent);

    }

    /**
     * 百川打开网页
     *
     * @param url
     */
    public static void showAliBcURL(Activity activity, WebView webView, WebViewClient mWebViewClient, WebChromeClient mWebChromeClient, String url) {
        // Wraps the raw URL in an AlibcPage and reuses the shared show logic in showAliBcPage.
        AlibcPage mAlibcPage = new AlibcPage(url);
        showAliBcPage(activity, webView, mWebViewClient, mWebChromeClient, mAlibcPage);

    }



    /**
     * 百川打开网页
     *
     * @param mWebChromeClient
     * @param mAlibcPage
     */
    public static void showAliBcPage(final Activity activity, WebView webView, WebViewClient mWebViewClient, WebChromeClient mWebChromeClient, AlibcBasePage mAlibcPage) {
        // Every show call sends the isv_code extra parameter and requests the H5 open type.
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "YOUR_ISV_CODE");
        AlibcShowParams mAlibcShowParams = new AlibcShowParams(OpenType.H5, true);
        AlibcTrade.show(activity, webView, mWebViewClient, mWebChromeClient, mAlibcPage, mAlibcShowParams, null, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                Toast.makeText(activity, "购买成功，在个人栏可以查看订单详情", Toast.LENGTH_LONG).show();
            }

            // Failures are ignored here; only showAliBcWeb reacts to a failure code.
            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    /**
     * 百川打开网页
     *

     */
    public static void showAliBcWeb(final Activity activity, WebView webView, WebViewClient mWebViewClient, WebChromeClient mWebChromeClient, String taobaoUrl, Number shopId, final String title, final String icon, final Number zkPrice, final Number amount, final Number reservePrice, final int type) {
        // Uses the same show setup as showAliBcPage, but its callbacks record paid orders and
        // report cancellation.
        AlibcPage mAlibcPage = new AlibcPage(taobaoUrl);
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "YOUR_ISV_CODE");
        AlibcShowParams mAlibcShowParams = new AlibcShowParams(OpenType.H5, true);


        AlibcTrade.show(activity, webView, mWebViewClient, mWebChromeClient, mAlibcPage, mAlibcShowParams, null, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                // The whole list of paid orders is sent under one key, and its JSON text later
                // goes to the server as "orderId".
                List paySucorders = tradeResult.payResult.paySuccessOrders;
                JSONObject ordersJson = new JSONObject();
                try {
                    ordersJson.put("paySuccessOrders", paySucorders);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Toast.makeText(activity, "购买成功，在个人栏可以查看订单详情", Toast.LENGTH_LONG).show();
                // ordersJson is always non-null at this point. amount is not checked, so a null
                // amount is posted as the text "null".
                if (ordersJson != null && shopId != null && title != null && icon != null && taobaoUrl != null && zkPrice != null && reservePrice != null) {
                    // A null openId means the user has not signed in. paySuccess runs after login
                    // only for result 1; a failed login reports 2 and the order is not posted.
                    if (MyApplication.getOpenId() == null) {
                        loginAlibc(activity, new ShareListener() {
                            @Override
                            public void shareResult(int shareResult) {
                                if (shareResult == 1) {
                                    ShowALibc.paySuccess(activity, ordersJson.toString(), shopId, title, icon, taobaoUrl, zkPrice, amount, reservePrice, type);
                                }
                            }
                        });
                    } else {
                        ShowALibc.paySuccess(activity, ordersJson.toString(), shopId, title, icon, taobaoUrl, zkPrice, amount, reservePrice, type);
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only this failure code shows the cancelled-payment toast; all other codes are
                // silent.
                if (code == 10010) {
                    Toast.makeText(activity, "已取消付款，在个人栏可以继续完成付款", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    public static void loginAlibc(final Activity activity, final ShareListener listener) {
        // On success, saves the session's nick, avatar, openId and openSid plus the device IMEI as
        // login history. It then passes the listener to NetConstants.loginAndRegister, which
        // reports the result. On failure it shows a toast and reports 2 itself.
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(activity, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                Map<String, String> user = new HashMap<>();
                user.put("nick", AlibcLogin.getInstance().getSession().nick);
                user.put("avatarUrl", AlibcLogin.getInstance().getSession().avatarUrl);
                user.put("openId", AlibcLogin.getInstance().getSession().openId);
                user.put("openSid", AlibcLogin.getInstance().getSession().openSid);
                user.put("nick", AlibcLogin.getInstance().getSession().nick);
                // The two token fields are stored as empty strings, not left out.
                user.put("topAccessToken", "");
                user.put("topAuthCode", "");
                user.put("deviceId", DevicesUtils.getImei(activity));
                HuitaoPreferences mHuitaoPreferences = new HuitaoPreferences(activity);
                mHuitaoPreferences.setLoginHistory(user);

                NetConstants.loginAndRegister(activity, listener);
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(activity, "登录失败 ", Toast.LENGTH_SHORT).show();
                listener.shareResult(2);

            }
        });
    }

    /**
     * Posts one purchase as form parameters to the "shop/shopInfo" endpoint. Numbers are converted
     * with String.valueOf, userId is the device IMEI, createTime is a seconds timestamp, and count
     * is fixed at 1.
     */
    public static void paySuccess(Context mContext, String orderId, Number shopId, String title, String icon, String taobaoUrl, Number zkPrice, Number amount, Number reservePrice, int type) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("shopId", String.valueOf(shopId));
        mParams.put("shopName", title);
        mParams.put("shopIcon", icon);
        mParams.put("taobaoUrl", taobaoUrl);
        mParams.put("shopPrice", String.valueOf(zkPrice));
        mParams.put("amount", String.valueOf(amount));
        mParams.put("postPrice", String.valueOf(reservePrice));
        mParams.put("type", String.valueOf(type));
        mParams.put("orderId", orderId);
        mParams.put("userId", DevicesUtils.getImei(mContext));
        mParams.put("createTime", NetConstants.getTimestampSec());
        mParams.put("phoneType", "0");
        mParams.put("count", "1");
        mParams.put("openId", MyApplication.getOpenId());
        Log.e("parms", "paySuccess: " + orderId);
        OkHttpUtils.post().url(NetConstants.getHandleUrl("shop/shopInfo"))
                .params(mParams).build().execute(new OKhttpListener() {
            // All three callbacks are empty, so the post's outcome is neither checked nor retried.
            @Override
            public void onSuccess(String response) {

            }


            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onFail(BaseResponse baseResponse) {

            }
        });
    }

}
