// Stand-in for the CountdownView library: a text view counting down from start(ms) as hh:mm:ss,
// ticking once a second through postDelayed, and calling OnCountdownEndListener.onEnd at zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    private OnCountdownEndListener listener;
    private long endAt;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Restarts the count from millis; a count of zero or less only shows 00:00:00. */
    public void start(long millis) {
        stop();
        endAt = SystemClock.uptimeMillis() + millis;
        if (millis <= 0) {
            show(0);
        } else {
            update();
        }
    }

    public void stop() {
        removeCallbacks(tick);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    private void update() {
        long left = endAt - SystemClock.uptimeMillis();
        if (left <= 0) {
            show(0);
            if (listener != null) {
                listener.onEnd(this);
            }
            return;
        }
        long seconds = (left + 999) / 1000;
        show(seconds);
        // Next tick when the shown second changes.
        postDelayed(tick, left - (seconds - 1) * 1000);
    }

    private void show(long seconds) {
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
