package com.example.app.huitao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.app.huitao.R;
import com.example.app.huitao.bean.PassDetailResponse;
import com.example.app.huitao.utils.AndroidUtils;
import com.example.app.huitao.utils.StringUtils;

/**
 * Pass records: title and time; a received pass shows the yuan it gave, a sent one whether it
 * has been received and for how much. The item id is the position in the list.
 */
public class PassDetailAdapter extends ItemsAdapter<PassDetailResponse.DetailData> {

    public PassDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RedBagDetailAdapter.RecordHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
            holder = new RedBagDetailAdapter.RecordHolder(convertView);
        } else {
            holder = (RedBagDetailAdapter.RecordHolder) convertView.getTag();
        }
        PassDetailResponse.DetailData data = items.get(position);
        String yuan = StringUtils.remainPointToYuan(data.getPoint()) + "元";
        holder.tvTitle.setText(data.getTitle());
        holder.tvTime.setText(AndroidUtils.convertToTime(data.getCreateTime(), "yyyy-MM-dd HH:mm"));
        if (data.isPass()) {
            holder.tvPoint.setText(data.getPoint() > 0 ? yuan : "");
            holder.tvStatus.setText(data.getPoint() > 0 ? "已被领取" : "未被领取");
        } else {
            holder.tvPoint.setText("+" + yuan);
            holder.tvStatus.setText("");
        }
        return convertView;
    }
}
