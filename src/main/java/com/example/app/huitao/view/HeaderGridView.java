/*
 * Wraps any adapter set on the grid in HeaderAdapter, which puts headers.size() rows of header
 * cells before the wrapped items and maps each later position back by subtracting the header
 * cells. Each header sits in a FrameLayout that measures itself to the grid's inner width, so it
 * spans the row even though GridView gives it only one column. The column count is read again
 * after each measure, and a change refreshes the adapter, because the number of header cells
 * depends on it. Changes in the wrapped adapter are forwarded through a DataSetObserver.
 */
package com.example.app.huitao.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header views above its items. Each header fills one grid row: its first
 * cell holds the header, measured to the grid's width, and the other cells of the row are empty
 * views of the same height. Header cells report id -1 to onItemClick; data cells report the
 * wrapped adapter's id.
 */
public class HeaderGridView extends GridView {

    /**
     * Holds the FrameLayout wrappers, not the views passed in; the list order gives the header
     * rows from top to bottom.
     */
    private List<View> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a header above the items; headers keep the order they were added in.
     */
    public void addHeaderView(View v) {
        FrameLayout frame = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Reads the grid's last measured width less its padding, so the header spills over
                // the cells to its right, which the filler cells leave empty.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                        - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        frame.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headers.add(frame);
        if (headerAdapter != null) {
            // Needed when a header is added after setAdapter, so the grid counts the new row; a
            // header added before setAdapter is counted when the adapter is built.
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter clears the wrapper, so no headers show while the grid has no adapter.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only after measuring; a change moves the data cells.
        if (headerAdapter != null && headerAdapter.columns != Math.max(1, getNumColumns())) {
            headerAdapter.columns = Math.max(1, getNumColumns());
            headerAdapter.notifyDataSetChanged();
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private ListAdapter wrapped;
        /**
         * Read when the adapter is built, possibly before the grid knows its column count, which
         * is why onMeasure corrects it. Kept at least 1 so the division and modulo in getView
         * never use 0.
         */
        int columns = Math.max(1, getNumColumns());

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // With 2 headers and 3 columns, positions 0 to 5 are header cells and position 6 is
            // wrapped item 0.
            return headers.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : wrapped.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // At least 1, because the grid needs a positive view type count even when the wrapped
            // adapter reports 0.
            return Math.max(1, wrapped.getViewTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            // Header cells are kept out of the recycler.
            return position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : wrapped.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return wrapped.getView(position - headerCells(), convertView, parent);
            }
            // position / columns picks the header row: with 3 columns, positions 3, 4 and 5 belong
            // to header 1.
            final View header = headers.get(position / columns);
            if (position % columns == 0) {
                // The stored frame is returned instead of convertView, so each header stays a
                // single view.
                return header;
            }
            // The rest of the header's row: invisible cells as tall as the header, so the next row
            // starts below it.
            View filler = new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The filler takes the cell's width and the header's last measured height.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
            // INVISIBLE keeps the cell's space while drawing nothing.
            filler.setVisibility(INVISIBLE);
            return filler;
        }
    }
}
