/*
 * A TextView styled in code as a single-line chip: 13 sp grey text, 12 by 5 dp padding, and a flat
 * light fill with 14 dp rounded corners.
 */
package com.example.app.huitao.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One tag of a TagListView: its title on a rounded light-grey chip.
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.parseColor("#555555"));
        setSingleLine(true);
        // The dp values are converted to pixels by truncation, so the padding scales with screen
        // density.
        setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F0F0F0"));
        background.setCornerRadius(14 * density);
        setBackground(background);
    }
}
