/*
 * Builds a centered confirm dialog from the custom_dialog layout, with a title, a message and one
 * or two buttons. Each button click goes to a DialogClickListener along with the dialog itself.
 * Both constructors lead into initView, which wires the views, sets the content view and then
 * sizes the window. The dialog never dismisses itself, so the listener must close it after a
 * click.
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

public class CustomDialog extends Dialog {
    /**
     * Used in initView to inflate the layout and to measure the screen width.
     */
    private Context context;
    private DialogClickListener listener;

    public CustomDialog(Context context,String title,String message,String btn1,String btn2,DialogClickListener listener) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.listener = listener;
        initView(title,message,btn1,btn2);
    }
    /**
     * Single-button form: the empty first label makes initView hide the cancel button, so only the
     * OK button remains, wired to clickBtn_2.
     */
    public CustomDialog(Context context,String title,String message,String btn2,DialogClickListener listener) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.listener = listener;
        initView(title,message,"",btn2);
    }

    private void initView(String title,String msg,String btn1,String btn2) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.custom_dialog, null);
        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        // An empty label removes the left button from the layout. btn1 must not be null, because
        // its length is read here.
        if (btn1.length() == 0) {
            btn_cancel.setVisibility(View.GONE);
        }
        TextView btn_ok = (Button) view.findViewById(R.id.btn_ok);
        tv_title.setText(title);
        tv_message.setText(msg);
        btn_ok.setText(btn2);
        btn_cancel.setText(btn1);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing and the dialog stays open.
                if(listener!=null)
                    listener.clickBtn_1(CustomDialog.this);

            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.clickBtn_2(CustomDialog.this);

            }
        });
        setContentView(view);

        // The width comes from the screen: if getDeviceWidth gives 1080 and dip2px(70) gives 210,
        // the dialog is 870 px wide, and its height follows the content.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        //Dialog宽为屏幕宽度减去70dp
        wmlp.width = (int)(AndroidUtils.getDeviceWidth(context)-AndroidUtils.dip2px(70));
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;

        // Only touches outside the dialog are ignored; this call does not disable the back key.
        setCanceledOnTouchOutside(false);

    }
}
