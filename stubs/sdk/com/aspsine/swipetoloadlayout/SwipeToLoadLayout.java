// Stand-in for the SwipeToLoadLayout library: a container around its swipe_target child (or its
// first child) that turns a pull-down at the top into onRefresh and a pull-up at the bottom into
// onLoadMore. The target follows the finger at half speed and stays moved while busy.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Only the target is measured and laid out. Any other child, such as a refresh header or a
 * load-more footer, is never measured or placed. SwipeToLoadLayout itself shows and moves those
 * two views along with the target.
 */
public class SwipeToLoadLayout extends ViewGroup {
    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private final int touchSlop;
    private final int trigger;
    private View target;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private int pull = NONE;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** true starts a refresh and calls onRefresh; false ends it and puts the target back. */
    public void setRefreshing(boolean on) {
        if (on == refreshing) {
            return;
        }
        refreshing = on;
        // The target jumps to its place at once, where SwipeToLoadLayout scrolls it there with an
        // animation.
        offset(on ? trigger : 0);
        if (on && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** true starts loading (when enabled) and calls onLoadMore; false ends it and puts the target back. */
    public void setLoadingMore(boolean on) {
        if (on == loadingMore || (on && !loadMoreEnabled)) {
            return;
        }
        loadingMore = on;
        offset(on ? -trigger : 0);
        if (on && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private View target() {
        if (target == null) {
            int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
            target = id != 0 ? findViewById(id) : null;
            if (target == null && getChildCount() > 0) {
                target = getChildAt(0);
            }
        }
        return target;
    }

    private void offset(float y) {
        if (target() != null) {
            target.setTranslationY(y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        if (target() != null) {
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target() != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
    }

    /** Which pull a vertical move of dy starts: down only at the top, up only at the bottom, none while busy. */
    private int pullFor(float dy) {
        if (refreshing || loadingMore || target() == null) {
            return NONE;
        }
        if (dy > touchSlop && !canScroll(-1)) {
            return PULL_DOWN;
        }
        if (dy < -touchSlop && loadMoreEnabled && !canScroll(1)) {
            return PULL_UP;
        }
        return NONE;
    }

    private boolean canScroll(int direction) {
        return target instanceof AbsListView ? ((AbsListView) target).canScrollList(direction)
                : target.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == NONE) {
                    pull = pullFor(ev.getY() - downY);
                }
                break;
            default:
                break;
        }
        return pull != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pull == NONE) {
                    pull = pullFor(dy);
                }
                if (pull == PULL_DOWN) {
                    offset(Math.max(0, dy / 2));
                } else if (pull == PULL_UP) {
                    offset(Math.min(0, dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = target() == null ? 0 : target.getTranslationY();
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                int was = pull;
                pull = NONE;
                if (release && was == PULL_DOWN && moved >= trigger) {
                    setRefreshing(true);
                } else if (release && was == PULL_UP && -moved >= trigger) {
                    setLoadingMore(true);
                } else if (was != NONE) {
                    offset(0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
