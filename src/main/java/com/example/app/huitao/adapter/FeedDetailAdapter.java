package com.example.app.huitao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.app.huitao.R;
import com.example.app.huitao.bean.FeedDetailResponse;
import com.example.app.huitao.utils.AndroidUtils;

/**
 * The user's feedback: question, time, answered or waiting, and the reply once answered (status
 * not 0). The item id is the position in the list.
 */
public class FeedDetailAdapter extends ItemsAdapter<FeedDetailResponse.DataBean> {

    public FeedDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feed_detail, parent, false);
            holder = new ViewHolder();
            holder.tvQuestion = (TextView) convertView.findViewById(R.id.feed_question);
            holder.tvTime = (TextView) convertView.findViewById(R.id.feed_time);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.feed_status);
            holder.tvReply = (TextView) convertView.findViewById(R.id.feed_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedDetailResponse.DataBean data = items.get(position);
        boolean answered = data.getStatus() != 0 && data.getMsg() != null;
        holder.tvQuestion.setText(data.getQuestion());
        holder.tvTime.setText(AndroidUtils.convertToTime(data.getCreateTime(), "yyyy-MM-dd HH:mm"));
        holder.tvStatus.setText(answered ? "已回复" : "待回复");
        holder.tvStatus.setTextColor(answered ? 0xFFFF4A4A : 0xFF999999);
        holder.tvReply.setVisibility(answered ? View.VISIBLE : View.GONE);
        holder.tvReply.setText("回复：" + data.getMsg());
        return convertView;
    }

    private class ViewHolder {
        TextView tvQuestion, tvTime, tvStatus, tvReply;
    }
}
