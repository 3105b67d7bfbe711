/*
 * Shows an about screen with a title, the installed app's version label and two tappable entries.
 * onCreate reads the stored preferences once, wires the back button, and makes the activity itself
 * the click handler for both entries. onClick then either fires a view intent for a group-join
 * link or opens a two-button dialog showing a contact name taken from the preferences. The name is
 * copied to the clipboard only when the dialog's second button is pressed.
 */
package com.example.app.huitao.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.app.huitao.R;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.StringUtils;
import com.example.app.huitao.view.CustomDialog;

public class AboutActivety extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate before any click can arrive. onClick asks it for the contact name each
     * time that entry is tapped.
     */
    HuitaoPreferences preferences ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new HuitaoPreferences(this);
        setContentView(R.layout.activity_about);

        TextView tv_title = (TextView) findViewById(R.id.top_bar_title);
        tv_title.setText("关于我们");

        View backLogin = findViewById(R.id.action_left);
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_version =  (TextView)findViewById(R.id.levelTxt);
        // The base context still resolves this app's own package. With a version name of 1.2 the
        // label reads "V 1.2", and if the lookup fails it reads just "V ", because an empty string
        // comes back.
        tv_version.setText("V " + getVersionName(this.getBaseContext()));

        findViewById(R.id.about_wx).setOnClickListener(this);
        findViewById(R.id.about_group).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.about_group:
                // A false result means startActivity threw, and the toast reports that as either
                // no installed client or an unsupported version.
                if(!joinQQAndGroup("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D3e_2-zNpdF-Agds4COnerrNUNCETbwkU")) {
                    Toast.makeText(this, "加群失败，未安装手机QQ或安装的版本不支持", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.about_wx:
                // Read at tap time and captured by the dialog callbacks below. The same value is
                // shown in the message and is the text that gets copied.
                String kefu = preferences.getWxname();
                new CustomDialog(this, "提示", "添加客服微信，淘宝所有商品都能帮你找到优惠券哦~ \n\n" + kefu + "\n\n点击确定复制客服微信号" , "取消", "确定", new DialogClickListener() {
                    @Override
                    public void clickBtn_1(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void clickBtn_2(Dialog dialog) {
                        dialog.dismiss();
                        // Copying and the toast happen only on the second button, after the dialog
                        // is dismissed. The first button just closes the dialog.
                        StringUtils.setBoardStr(AboutActivety.this, kefu);
                        Toast.makeText(AboutActivety.this, "复制成功，打开微信添加好友", Toast.LENGTH_LONG).show();

                    }
                }).show();
                break;
        }
    }

    /**
     * 返回当前程序版本名
     */
    public String getVersionName(Context context) {
        // Starts empty, so a failed lookup still returns a non-null string instead of passing the
        // exception to the caller.
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flags 0 asks only for the basic package info, which already carries versionName.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /****************
     *
     * 发起手Q客户端申请加群流程
     *
     * @param url
     *            手Q加群链接
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQAndGroup(String url) {
        // The link uses a custom scheme, so only an app registered for it can take this intent. If
        // no such app exists, startActivity throws ActivityNotFoundException, and the broad catch
        // turns that into false.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }

    }
}
