/*
 * At launch it resets the shared point value and user id to 0 and calls the init endpoint. On
 * success it stores a server time offset and the share and WeChat texts in HuitaoPreferences, then
 * checks the app version. A newer version opens an update dialog; otherwise goMain logs in
 * automatically when there is login history and then opens MainActivity. Failure offers a dialog
 * to exit or retry, and retry runs init again. Pressing back twice within two seconds closes the
 * screen.
 */
package com.example.app.huitao.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.app.huitao.R;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.InitResponse;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.listener.ShareListener;
import com.example.app.huitao.model.UpdateService;
import com.example.app.huitao.utils.AndroidUtils;
import com.example.app.huitao.utils.DevicesUtils;
import com.example.app.huitao.utils.FileUtils;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.view.CustomDialog;
import com.example.app.huitao.view.UpdataDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;

public class SplashActivity extends BaseActivity {
    /**
     * Time of the last back press; starting at 0 means the first press always shows the prompt.
     */
    private long touchTime = 0;
    /**
     * Window in milliseconds within which a second back press closes the screen.
     */
    private long waitTime = 2000;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Cleared before init so that no earlier session's balance or user id is used until login
        // sets them again.
        MyApplication.setMayPoint(0);
        MyApplication.setUserId(0);
        init();
    }

    private void init() {
        OkHttpUtils
                .post()
                .url(NetConstants.getUrl("newhuitao/initAndroid"))
                .addParams("","")
                .build()
                .execute(new OKhttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        InitResponse initResponse = JSON.parseObject(response,InitResponse.class);
                        if(initResponse != null) {
                            // Stores the server time minus the device time; for example, a server
                            // clock 1500 ms ahead of the device gives 1500.
                            MyApplication.setTimestamp(initResponse.getData().getTimestamp()-System.currentTimeMillis());
                            HuitaoPreferences huitaoPreferences = new HuitaoPreferences(SplashActivity.this);
                            huitaoPreferences.setWxname(initResponse.getData().getWeixinName());
                            huitaoPreferences.setShareurl(initResponse.getData().getMyAppUrl());
                            huitaoPreferences.setSharetitle(initResponse.getData().getAppTitle());
                            huitaoPreferences.setSharedes(initResponse.getData().getAppDescript());
                            InitResponse.VersionInfo versionInfo = initResponse.getData().getVersionInfo();
                            //检测更新
                            checkAppVersion(versionInfo);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(SplashActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        // Besides the toast, the dialog lets the user retry the whole init request
                        // or exit.
                        initFaile("网络连接失败，请检查网络");
                    }

                    @Override
                    public void onFail(BaseResponse baseResponse) {
                        Toast.makeText(SplashActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        initFaile(baseResponse.getMsg());
                    }
                });
    }
    private void initFaile(String msg){
        // Button 1 dismisses and finishes the splash; button 2 dismisses and calls init again,
        // which can lead back here if it fails again.
        final CustomDialog customDialog = new CustomDialog(this, "提示", msg, "退出程序", "重试",
                new DialogClickListener() {
                    @Override
                    public void clickBtn_1(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void clickBtn_2(Dialog dialog) {
                        dialog.dismiss();
                        init();
                    }
                });
        customDialog.show();
    }
    private void goMain(){
        HuitaoPreferences huitaoPreferences = new HuitaoPreferences(this);
        // With login history saved, MainActivity is opened from the login callback whatever result
        // code it returns; without history it opens at once.
        if(huitaoPreferences.getLoginHistory() != null) {
            //自动登陆
            NetConstants.loginAndRegister(this, new ShareListener() {
                @Override
                public void shareResult(int code) {
                    goMainActivity();
                }
            });
        }else{
            goMainActivity();
        }
    }
    private void goMainActivity(){
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // Finishing the splash removes it from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }
    private void checkAppVersion(InitResponse.VersionInfo versionInfo){
        // Only an installed version code below the server's code shows the dialog; an equal or
        // higher code goes straight on to goMain.
        if(DevicesUtils.getVersionCode(this) < versionInfo.getCode()){
            // Size is given the suffix "M", and the creation time is formatted as a date inside
            // showUpdataDialog.
            showUpdataDialog(versionInfo.getCoerce(),versionInfo.getCreateTime(),versionInfo.getMaxCode(),
                    versionInfo.getName(),versionInfo.getSize()+"M",versionInfo.getDescription(),versionInfo.getUrl());
        }else{
            goMain();
        }
    }
    /**
     * isMust set to 1 makes the update forced, and maxCode is the lowest version code that may
     * skip an optional update.
     */
    private void showUpdataDialog(final int isMust , Long tiem, final int maxCode, final String versionName, String size, String disc, final String downloadurl){
        UpdataDialog updataDialog = new UpdataDialog(SplashActivity.this,isMust, AndroidUtils.convertToTime(tiem,"yyyy年MM月dd日"),versionName,size,disc,
                new DialogClickListener() {
                    @Override
                    public void clickBtn_1(Dialog dialog) {
                        dialog.dismiss();
                        // Starts UpdateService with the download URL, an apk file name built from
                        // the version name, and the directory from FileUtils; goMain is not called
                        // on this path.
                        Intent intent = new Intent(SplashActivity.this, UpdateService.class);
                        intent.putExtra("url", downloadurl);
                        intent.putExtra("appName","每日惠淘"+versionName+".apk");
                        intent.putExtra("dirStr", FileUtils.getFilePath());
                        startService(intent);
                    }
                    @Override
                    public void clickBtn_2(Dialog dialog) {
                        dialog.dismiss();
                        // A forced update ends the activity and kills the process when skipped. An
                        // optional one also exits when the installed code is below maxCode:
                        // installed 5 with maxCode 7 exits, installed 7 goes on to goMain.
                        if (isMust == 1) {
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            if(AndroidUtils.getVersionCode(SplashActivity.this) < maxCode){
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }else {
                                goMain();
                            }
                        }
                    }
                });
        updataDialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press counts; auto-repeat events fall through to
        // return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            long currentTime = System.currentTimeMillis();
            // With a press at time t, a second press at t + 1500 finishes the screen, while one at
            // t + 2500 shows the prompt again and becomes the new start time.
            if (currentTime - this.touchTime > this.waitTime) {
                Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_LONG).show();
                this.touchTime = currentTime;
                return true;
            }else{
                finish();
                return true;
            }
        }
        // Any key other than an unrepeated back press returns false, so this method does not
        // consume it.
        return false;
    }
}
