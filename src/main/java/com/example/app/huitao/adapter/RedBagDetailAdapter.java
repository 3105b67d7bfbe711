package com.example.app.huitao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.app.huitao.R;
import com.example.app.huitao.bean.RedBagDetailListResponse;
import com.example.app.huitao.utils.AndroidUtils;
import com.example.app.huitao.utils.StringUtils;

/**
 * Balance records: title and time, the amount in yuan (+ for income, - for a withdrawal) and a
 * withdrawal's state. The item id is the position in the list.
 */
public class RedBagDetailAdapter extends ItemsAdapter<RedBagDetailListResponse.DetailData> {

    public RedBagDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
            holder = new RecordHolder(convertView);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }
        RedBagDetailListResponse.DetailData data = items.get(position);
        holder.tvTitle.setText(data.getTitle());
        holder.tvTime.setText(AndroidUtils.convertToTime(data.getCreateTime(), "yyyy-MM-dd HH:mm"));
        holder.tvPoint.setText((data.isCash() ? "-" : "+") + StringUtils.remainPointToYuan(data.getPoint()) + "元");
        holder.tvPoint.setTextColor(data.isCash() ? 0xFF333333 : 0xFFFF4A4A);
        holder.tvStatus.setText(data.isCash() && data.getStatus() != null ? data.getStatus() : "");
        return convertView;
    }

    /**
     * Views of item_record, shared with PassDetailAdapter.
     */
    static class RecordHolder {
        TextView tvTitle, tvTime, tvPoint, tvStatus;

        RecordHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.record_title);
            tvTime = (TextView) view.findViewById(R.id.record_time);
            tvPoint = (TextView) view.findViewById(R.id.record_point);
            tvStatus = (TextView) view.findViewById(R.id.record_status);
            view.setTag(this);
        }
    }
}
