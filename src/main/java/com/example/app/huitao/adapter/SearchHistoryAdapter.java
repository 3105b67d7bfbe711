package com.example.app.huitao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.app.huitao.R;

/**
 * The search history, one keyword a row, in the list's order. The item id is the position.
 */
public class SearchHistoryAdapter extends ItemsAdapter<String> {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvWord;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
            tvWord = (TextView) convertView.findViewById(R.id.search_history_word);
            convertView.setTag(tvWord);
        } else {
            tvWord = (TextView) convertView.getTag();
        }
        tvWord.setText(items.get(position));
        return convertView;
    }
}
