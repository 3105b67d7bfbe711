/*
 * Lets the user type a question or suggestion and post it to the server's feedback handler, with a
 * top-bar link to the screen that lists earlier submissions. Pressing the confirm button runs
 * three checks in order. Empty text is rejected, and text equal to the last successfully sent text
 * is also rejected. Otherwise the keyboard is hidden and the form is posted asynchronously.
 * mOldStr is the only state shared between the click handler and the network callback. It changes
 * only on success, so after an error or a server-side failure the same text can be sent again.
 */
package com.example.app.huitao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.app.huitao.R;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.listener.OKhttpListener;
import com.example.app.huitao.utils.AndroidUtils;
import com.example.app.huitao.utils.NetConstants;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class FeedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the first successful post. String.equals returns false for a null argument, so
     * the duplicate check cannot match before then.
     */
    private String mOldStr ;

    private EditText etQuestion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        ((LinearLayout)findViewById(R.id.nav_bar)).setBackgroundResource(R.color.red);
        TextView tv_title = (TextView) findViewById(R.id.top_bar_title);
        tv_title.setText("问题反馈");

        View backLogin = findViewById(R.id.action_left);
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.top_bar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Intent intent = new Intent();
                    // Opens the submission history without extras. That screen builds its request
                    // from the user id kept by the application.
                    intent.setClass(FeedActivity.this, FeedDetailActivity.class);
                    startActivity(intent);
            }
        });


        etQuestion = (EditText) findViewById(R.id.etQuestion);
        View btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Only a length of zero is rejected, so text made only of spaces passes on to the
                // duplicate check and can be sent.
                if (etQuestion.getText().toString().length() == 0) {
                    Toast.makeText(this, "请填写您的问题或意见", Toast.LENGTH_SHORT).show();
                } else if (etQuestion.getText().toString().equals(mOldStr)) {
                    Toast.makeText(this, "请勿重复提交", Toast.LENGTH_SHORT).show();
                } else {
                    // HIDE_NOT_ALWAYS hides the keyboard only if the user did not explicitly open
                    // it.
                    InputMethodManager imm = (InputMethodManager) getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etQuestion.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", String.valueOf(MyApplication.getUserId()));
                    // Captured as final at send time, so the success callback stores exactly the
                    // text that was posted, even if the field is edited while the request is in
                    // flight.
                    final String question = etQuestion.getText().toString();
                    params.put("question", question);
                    params.put("version", AndroidUtils.getVersionName(this.getBaseContext()));
                    // createTime is taken from NetConstants at the moment of sending, and type is
                    // the fixed value "0" on every post.
                    params.put("createTime", NetConstants.getTimestampSec());
                    params.put("type", "0");
                    // Posted as form parameters to the question/questionHandle path. onError
                    // answers with a generic network hint, while onFail shows the message carried
                    // in the server's response.
                    OkHttpUtils.post()
                            .url(NetConstants.getHandleUrl("question/questionHandle"))
                            .params(params)
                            .build()
                            .execute(new OKhttpListener() {
                                @Override
                                public void onSuccess(String response) {
                                    // Stores the text that was sent. Sending that same text again is
                                    // then blocked.
                                    mOldStr = question;
                                    Toast.makeText(FeedActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    Toast.makeText(FeedActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail(BaseResponse response) {
                                    Toast.makeText(FeedActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                break;
        }
    }
}
