/*
 * Shows a fixed list of common questions. onCreate sets the title and back button, then fills
 * listInfos with alternating question and answer strings and hands them to QuestionAdapter.
 */
package com.example.app.huitao.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.app.huitao.R;
import com.example.app.huitao.adapter.QuestionAdapter;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity {

    ListView listView;
    private QuestionAdapter listAdapter;     // list适配器
    List<String> listInfos = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.top_bar_title)).setText("常见问题");
        findViewById(R.id.action_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView)findViewById(R.id.listv);
        // The adapter is given the application context rather than this activity.
        listAdapter = new QuestionAdapter(MyApplication.getContext());
        listView.setAdapter(listAdapter);
        // Strings alternate question then answer, so each even index holds a question and the next
        // index holds its answer.
        listInfos.add("每日惠淘是做什么的？");
        listInfos.add("每日惠淘是一款可以领取淘宝天猫内部优惠券的省钱App。每日领券网购，还有更多秒杀特惠活动。");
        listInfos.add("如何领取内部优惠券？");
        listInfos.add("挑选满意的商品后，点击 “领券抢购”，领券成功后下单立减。");
        listInfos.add("卖家不发货或虚假发货怎么办？");
        listInfos.add("如遇到不发货或一些卖家违反协议的问题，可以通过淘宝的正常渠道投诉卖家。也可以投诉至每日惠淘客服，我们会尽最大的努力协助您维护权益。");
        // The list is handed to the adapter once, after all six strings are added.
        listAdapter.setItems(listInfos);
    }
}
