package com.example.app.huitao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.app.huitao.R;
import com.example.app.huitao.bean.MainTabBean;

import java.util.ArrayList;

/**
 * Backs the main tab bar. There is one row per MainTabBean, and the row at the selected index
 * is drawn as selected.
 */
public class TabsChangeAdapter extends BaseAdapter {

    private ArrayList<MainTabBean> mainTabs;
    private MainTabBean mTab;
    private int selectedTabIndex = 0;

    private ViewHolder holder;

    /**
     * This only stores the index. Rows pick it up on their next getView, so refresh the list after
     * calling this.
     */
    public void setSelectedTabIndex(int selectedTabIndex) {
        this.selectedTabIndex = selectedTabIndex;
    }

    public TabsChangeAdapter(ArrayList<MainTabBean> mainTabs) {
        this.mainTabs = mainTabs;
    }

    @Override
    public int getCount() {
        return mainTabs == null ? 0 : mainTabs.size();
    }

    @Override
    public Object getItem(int position) {
        return mainTabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows carry their ViewHolder as the tag, so the view lookups run once per
        // inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_tab_item, null);
            holder.ivTabIcon = (ImageView) convertView.findViewById(R.id.main_tab_image);
            holder.tvTabText = (TextView) convertView.findViewById(R.id.main_tab_tv);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder) convertView.getTag();
        }

        mTab = mainTabs.get(position);
        // Both branches set icon, text and colour, so a recycled row never keeps the previous
        // tab's look. An index that matches no position leaves every tab grey.
        if (selectedTabIndex == position) {
            holder.ivTabIcon.setBackgroundResource(mTab.getTabSelectedImage());
            holder.tvTabText.setText(mTab.getTabText());
            holder.tvTabText.setTextColor(parent.getResources().getColor(R.color.text_color));
        } else {
            holder.ivTabIcon.setBackgroundResource(mTab.getTabDefaultImage());
            holder.tvTabText.setText(mTab.getTabText());
            holder.tvTabText.setTextColor(parent.getResources().getColor(R.color.grey));
        }

        return convertView;
    }


    private class ViewHolder {
        ImageView ivTabIcon;
        TextView tvTabText;
    }

}
