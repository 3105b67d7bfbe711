package com.example.app.huitao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.app.huitao.R;

/**
 * The home header's category cells, one label each. The item id is the position, which the caller
 * uses as the category index.
 */
public class HomeHeadAdapter extends ItemsAdapter<String> {

    public HomeHeadAdapter(Context context) {
        super(context);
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
