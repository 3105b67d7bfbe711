/*
 * Decodes a GIF resource with Movie and redraws it on every frame. onDraw picks the frame from the
 * time elapsed since the first draw, scales it evenly to fit, and then invalidates to schedule the
 * next draw. setMovieResource resets that clock and asks for a new measure, because onMeasure
 * sizes the view from the movie's own pixels.
 */
package com.example.app.huitao.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop, scaled to fit the view. A GIF that does not decode draws nothing.
 */
public class GifView extends View {

    private Movie movie;
    private long startTime;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie cannot draw on a hardware canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        // Zero marks the clock as not started, so the new movie begins at its first frame on the
        // next draw.
        startTime = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize takes the movie's own size unless the parent's spec caps or fixes it.
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        // A duration of 0, as a one-frame GIF may report, would make the modulo below throw, so
        // the loop length is then 1000 ms.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Elapsed time wraps by the duration: 2500 ms into a 1000 ms GIF shows the frame at 500
        // ms.
        movie.setTime((int) ((now - startTime) % duration));
        // The smaller ratio keeps the whole frame visible: a 100x50 movie in a 300x300 view scales
        // by 3 and is drawn at 300x150.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Invalidating on every draw keeps the animation running for as long as the view is drawn.
        invalidate();
    }
}
