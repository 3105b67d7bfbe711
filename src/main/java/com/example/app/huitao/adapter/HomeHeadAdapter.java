package com.example.app.huitao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.app.huitao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home header's category cells, one label each. The item id is the position, which the caller
 * uses as the category index.
 */
public class HomeHeadAdapter extends BaseAdapter {

    private Context context;
    private List<String> items = new ArrayList<>();

    public HomeHeadAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvLabel;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_head, parent, false);
            tvLabel = (TextView) convertView.findViewById(R.id.home_head_label);
            convertView.setTag(tvLabel);
        } else {
            tvLabel = (TextView) convertView.getTag();
        }
        tvLabel.setText(items.get(position));
        return convertView;
    }
}
