/*
 * Builds a TagView for each Tag and places the tags left to right, starting a new row when the
 * next tag would pass the right edge. onMeasure and onLayout apply the same wrap rule, so the
 * measured height matches where the children are placed. A spacing of 8 dp separates tags within a
 * row and also separates rows. Taps go to whichever listener is set when the tap happens, so the
 * listener can be set before or after setTags.
 */
package com.example.app.huitao.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays out one TagView per tag in rows that wrap at the view's width, and reports taps.
 */
public class TagListView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    private final int spacing;
    private OnTagClickListener onTagClickListener;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels and truncated: at density 2.75 that is 22 px.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /**
     * Replaces the shown tags with these (the list is read now, not kept).
     */
    public void setTags(List<Tag> tags) {
        // The old views and their click listeners are dropped; an empty list leaves the view
        // empty, and a null list throws when the loop starts.
        removeAllViews();
        for (final Tag tag : tags) {
            final TagView tagView = new TagView(getContext());
            tagView.setText(tag.getTitle());
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, tag);
                    }
                }
            });
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width puts every tag on a single row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a tag wider than the row on a row of its own, instead of first
            // closing an empty row.
            if (x > 0 && x + w > maxWidth) {
                // Closing a row adds its tallest child plus the gap between rows.
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            // x runs past the last tag by one spacing, and widest subtracts it back: tags 40 and
            // 60 px wide with 8 px spacing give x = 116 and widest = 108.
            x += w + spacing;
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is added without a trailing gap; with no visible children the height stays
        // 0.
        height += rowHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row limit comes from the actual bounds, which can differ from the width used in
        // onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The same wrap test as in onMeasure, shifted by the left padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
