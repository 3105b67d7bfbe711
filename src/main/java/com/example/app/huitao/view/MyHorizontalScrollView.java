/*
 * Fills the scroll view with one horizontal LinearLayout that holds a view from the adapter for
 * every item, and forwards taps on each item to the ScrollListener with that item's index. The
 * adapter is read once, at call time, so later changes to it show only when initDatas runs again.
 */
package com.example.app.huitao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.example.app.huitao.listener.ScrollListener;

/**
 * A horizontal row of an adapter's item views. A tap on item i is reported to the listener as
 * itemClick(i).
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the row with one view per adapter item, built by adapter.getView.
     */
    public void initDatas(Adapter adapter, final ScrollListener listener) {
        // HorizontalScrollView accepts only one direct child, so the old row has to go before the
        // new one is added.
        removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is null, so the adapter builds every view fresh; row is passed as the
            // parent the adapter may inflate against.
            View item = adapter.getView(i, null, row);
            // Any click listener the adapter set on the item is replaced here.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a final copy of i, so each listener reports its own index and
                    // not the loop's final value.
                    listener.itemClick(position);
                }
            });
            row.addView(item);
        }
    }
}
