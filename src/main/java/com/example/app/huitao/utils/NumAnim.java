/*
 * Animates integer point values with a ValueAnimator over duration ms and formats each step as
 * yuan through StringUtils.remainPointToYuan; note that to comes before from in the parameters.
 */
package com.example.app.huitao.utils;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Counts a yuan amount in a TextView from one balance (points) to another.
 */
public class NumAnim {

    public static void startAnim(final TextView textView, int to, int from, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(StringUtils.remainPointToYuan((Integer) animation.getAnimatedValue()));
            }
        });
        // Setting the start value before start() stops the old text from showing until the first
        // animation frame.
        textView.setText(StringUtils.remainPointToYuan(from));
        animator.start();
    }
}
