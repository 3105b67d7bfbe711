package com.example.app.huitao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.app.huitao.R;
import com.example.app.huitao.listener.ScrollListener;

/**
 * Search suggestions, one word a row. A tap on the row goes to the list's own item click; a tap on
 * the row's arrow reports the row to the ScrollListener (the caller puts the word in the box).
 */
public class SearchGoodAdapter extends ItemsAdapter<String> {

    private ScrollListener listener;

    public SearchGoodAdapter(Context context) {
        super(context);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_good, parent, false);
            holder = new ViewHolder();
            holder.tvWord = (TextView) convertView.findViewById(R.id.search_good_word);
            holder.tvFill = (TextView) convertView.findViewById(R.id.search_good_fill);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvWord.setText(items.get(position));
        holder.tvFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tvWord;
        TextView tvFill;
    }
}
