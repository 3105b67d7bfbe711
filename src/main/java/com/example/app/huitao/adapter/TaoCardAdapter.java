package com.example.app.huitao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.app.huitao.R;
import com.example.app.huitao.model.ShopInfo;

/**
 * Small goods cards for a special-offer section's horizontal row (MyHorizontalScrollView): image,
 * title, price after the coupon. The item id is the position in the list.
 */
public class TaoCardAdapter extends ItemsAdapter<ShopInfo> {

    public TaoCardAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tao_card, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.tao_card_img);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tao_card_title);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tao_card_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopInfo info = items.get(position);
        Glide.with(context).load(info.getIcon()).placeholder(R.mipmap.home_head_default).into(holder.ivIcon);
        holder.tvTitle.setText(info.getTitle());
        holder.tvPrice.setText("券后￥" + info.getReservePrice());
        return convertView;
    }

    private class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle, tvPrice;
    }
}
