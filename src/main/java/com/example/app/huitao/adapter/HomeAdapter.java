package com.example.app.huitao.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.app.huitao.R;
import com.example.app.huitao.model.ShopInfo;

/**
 * Goods as grid cells: image, title, price after the coupon (reservePrice) beside the struck
 * price (zkPrice), the coupon and the month's sales. The item id is the position in the list.
 */
public class HomeAdapter extends ItemsAdapter<ShopInfo> {

    public HomeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_grid, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.goods_grid_img);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.goods_grid_title);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.goods_grid_price);
            holder.tvOldPrice = (TextView) convertView.findViewById(R.id.goods_grid_old_price);
            holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.tvCoupon = (TextView) convertView.findViewById(R.id.goods_grid_coupon);
            holder.tvSales = (TextView) convertView.findViewById(R.id.goods_grid_sales);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopInfo info = items.get(position);
        Glide.with(context).load(info.getIcon()).placeholder(R.mipmap.home_head_default).into(holder.ivIcon);
        holder.tvTitle.setText(info.getTitle());
        holder.tvPrice.setText("券后￥" + info.getReservePrice());
        holder.tvOldPrice.setText("￥" + info.getZkPrice());
        holder.tvCoupon.setText(info.getAmount() + "元券");
        holder.tvSales.setText("已售" + info.getBiz30Day());
        return convertView;
    }

    private class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle, tvPrice, tvOldPrice, tvCoupon, tvSales;
    }
}
