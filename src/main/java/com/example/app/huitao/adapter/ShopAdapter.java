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
 * Goods as list rows: image, Tmall/Taobao mark and title, price after the coupon (reservePrice)
 * with the struck price (zkPrice), the coupon, coupons left and the month's sales. The item id is
 * the position in the list.
 */
public class ShopAdapter extends ItemsAdapter<ShopInfo> {

    public ShopAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.shop_img);
            holder.tvMall = (TextView) convertView.findViewById(R.id.shop_mall);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.shop_title);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.shop_price);
            holder.tvOldPrice = (TextView) convertView.findViewById(R.id.shop_old_price);
            holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.tvCoupon = (TextView) convertView.findViewById(R.id.shop_coupon);
            holder.tvSales = (TextView) convertView.findViewById(R.id.shop_sales);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopInfo info = items.get(position);
        Glide.with(context).load(info.getIcon()).placeholder(R.mipmap.home_head_default).into(holder.ivIcon);
        holder.tvMall.setText(info.getTmall() == 1 ? "天猫" : "淘宝");
        holder.tvTitle.setText(info.getTitle());
        holder.tvPrice.setText("券后￥" + info.getReservePrice());
        holder.tvOldPrice.setText("￥" + info.getZkPrice());
        holder.tvCoupon.setText(info.getAmount() + "元券 · 剩" + info.getCouponNum() + "张");
        holder.tvSales.setText("已售" + info.getBiz30Day());
        return convertView;
    }

    private class ViewHolder {
        ImageView ivIcon;
        TextView tvMall, tvTitle, tvPrice, tvOldPrice, tvCoupon, tvSales;
    }
}
