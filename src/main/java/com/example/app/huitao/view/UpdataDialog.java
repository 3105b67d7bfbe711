/*
 * Builds an app-update prompt that shows the update time, version, size and description, each with
 * a Chinese label. Its two buttons do nothing themselves. Each forwards to the DialogClickListener
 * together with the dialog, so the listener decides whether to dismiss, download or exit. When
 * isMust is 1, only the secondary button's label changes. Both buttons still report through
 * clickBtn_2 and clickBtn_1 as usual.
 */
package com.example.app.huitao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.app.huitao.R;
import com.example.app.huitao.listener.DialogClickListener;
import com.example.app.huitao.utils.AndroidUtils;

public class UpdataDialog extends Dialog {

    private Context context;
    private DialogClickListener listener;

    public UpdataDialog(Context context,int isMust, String time, String version, String size, String disc, DialogClickListener listener) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.listener = listener;
        initView(isMust,time, version, size, disc);

    }

    /**
     * Called from the constructor, so every widget is populated before the caller can show the
     * dialog.
     */
    private void initView(int isMust,String time, String version, String size, String disc) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_version_updata, null);
        TextView tv_update_time = view.findViewById(R.id.tv_update_time);
        TextView tv_update_version = view.findViewById(R.id.tv_update_version);
        TextView tv_update_size = view.findViewById(R.id.tv_update_size);
        TextView tv_update_disc = view.findViewById(R.id.tv_update_disc);
        Button btn_update_miss = view.findViewById(R.id.btn_update_miss);
        Button btn_update = view.findViewById(R.id.btn_update);

        tv_update_time.setText("时间：" + time);
        tv_update_version.setText("版本：" + version);
        tv_update_size.setText("大小：" + size);
        tv_update_disc.setText("描述：" + disc);
        // Mandatory update: the secondary button exits the app instead of skipping
        if (isMust == 1) {
        btn_update_miss.setText("退出程序");
        }
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are ignored, and since neither handler dismisses, the
                // dialog stays open.
                if (listener != null) {
                    listener.clickBtn_1(UpdataDialog.this);
                }
            }
        });
        btn_update_miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickBtn_2(UpdataDialog.this);
                }
            }
        });

        setContentView(view);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is the device width minus whatever AndroidUtils.dip2px returns for 70, and the
        // height wraps the content.
        layoutParams.width = (int) (AndroidUtils.getDeviceWidth(context) - AndroidUtils.dip2px(70));
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // Only outside taps are blocked here; the dialog's cancelable flag is not touched, so the
        // back key keeps Dialog's default behaviour.
        setCanceledOnTouchOutside(false);
    }

}
