package com.example.app.huitao.base;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.example.app.huitao.bean.RedBagPassResponse;
import com.example.app.huitao.bean.ShopPassResponse;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.utils.AppManager;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.ShowALibc;
import com.example.app.huitao.view.OpenPassDialog;
import com.example.app.huitao.view.OpenShopDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import effects.Effectstype;
import okhttp3.Request;

/**
 * Every screen: registered with AppManager from onCreate to onDestroy, so AppManager counts the
 * screens alive. Coming to the front, every screen asks the server about clipboard text that is
 * not the app's own last copy: a red-bag pass or a goods pass opens its dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String GET_RED_PASS_BROADCAST = "com.cn.customview.permissions.GetRedPass_BROADCAST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPass();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    private void checkPass() {
        ClipData clip = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        final HuitaoPreferences preferences = new HuitaoPreferences(this);
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return;
        final String text = clip.getItemAt(0).getText().toString();
        if (text.trim().length() == 0 || text.equals(preferences.getBoardstr())) return;
        Map<String, String> params = NetConstants.getParams();
        params.put("text", text);
        OkHttpUtils.post().url(NetConstants.getUrl("newhuitao/redbag/getPassInfo")).params(params).build()
                .execute(new OKhttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        // A screen that has gone on (the splash) leaves the text to the next one.
                        if (isFinishing()) return;
                        preferences.setBoardstr(text);
                        final RedBagPassResponse pass = JSON.parseObject(response, RedBagPassResponse.class);
                        if (pass.getData().getPassType() == 1) {
                            sendBroadcast(new Intent(GET_RED_PASS_BROADCAST), GET_RED_PASS_BROADCAST);
                            OpenPassDialog.getInstance(BaseActivity.this).withEffect(Effectstype.Fadein)
                                    .withPassPoint(pass.getData().getPoint()).withClickListener(new DialogClickListener() {
                                @Override
                                public void clickBtn_1(Dialog dialog) {
                                    showShop(OpenShopDialog.getInstance(BaseActivity.this)
                                            .withRedPassShop(pass.getData().getRedbagGoodInfo()).withPassType(1), pass, null);
                                }

                                @Override
                                public void clickBtn_2(Dialog dialog) {
                                }
                            }).show();
                        } else {
                            ShopInfo goods = JSON.parseObject(response, ShopPassResponse.class).getData();
                            showShop(OpenShopDialog.getInstance(BaseActivity.this).withShopPassShop(goods).withPassType(2), null, goods);
                        }
                    }

                    @Override
                    public void onFail(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }
                });
    }

    private void showShop(OpenShopDialog dialog, final RedBagPassResponse pass, final ShopInfo goods) {
        dialog.withEffect(Effectstype.Fadein).withClickListener(new DialogClickListener() {
            @Override
            public void clickBtn_1(Dialog shader) {
                if (pass != null) {
                    ShowALibc.showAlibcWithPassRedBag(BaseActivity.this, pass.getData().getRedbagGoodInfo());
                } else {
                    ShowALibc.showAlibcWithInfo(BaseActivity.this, goods, 5);
                }
            }

            @Override
            public void clickBtn_2(Dialog shader) {
            }
        }).show();
    }
}
