/*
 * Shows a full-screen dialog for picking a share target (WeChat or QQ). The dialog is shared per
 * context: getInstance reuses the cached dialog while the same context is passed and builds a new
 * one when the context changes. The constructor inflates the layout and wires the buttons right
 * away. Callers chain withScrollListener, withDuration and withEffect before show(). Each show
 * runs an entrance animation on the layout's main container. When the cached dialog's window is
 * detached, the static cache is cleared.
 */
package com.example.app.huitao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.app.huitao.R;
import com.example.app.huitao.bean.GetPlaqueResponse;
import com.example.app.huitao.listener.ScrollListener;

import effects.BaseEffects;
import effects.Effectstype;

public class ShareTypeDialog extends Dialog implements DialogInterface {

    private ScrollListener listener;
    /**
     * Cached dialog and the context it was last requested with; both are reset together in
     * onDetachedFromWindow.
     */
    private static ShareTypeDialog instance = null;
    private static Context tmpContext = null;
    private View mDialogView;
    private LinearLayout mRelativeLayoutView;
    private Effectstype type = null;
    /**
     * -1 means leave the animator's own duration in place; any other value replaces it.
     */
    private int mDuration = -1;
    private boolean isCancelable = true;
    private static int mOrientation  = 1;
    GetPlaqueResponse.DataBean mBean;

    public ShareTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Runs once, on the first show, and stretches the themed window to fill the screen in both
        // directions.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns the shared dialog, creating a new one when none exists or the context has changed.
     */
    public static ShareTypeDialog getInstance(Context context) {
        // Short-circuit keeps tmpContext from being dereferenced while instance is null; the check
        // is repeated under the lock so two threads can't both build a dialog for the same
        // context.
        if (instance == null || !tmpContext.equals(context)) {
            synchronized (ShareTypeDialog.class) {
                if (instance == null || !tmpContext.equals(context)) {
                    instance = new ShareTypeDialog(context,R.style.CommonDialog);
                }
            }
        }
        // Recorded after the check, so the next call compares against this context; passing
        // activity A and then B yields a second, separate dialog for B.
        tmpContext = context;

        return instance;
    }

    private void init(final Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_share_type,null);
        mRelativeLayoutView = (LinearLayout) mDialogView.findViewById(R.id.main);
        setContentView(mDialogView);
        // Fires on every show, so the entrance animation replays each time, falling back to
        // Slidetop when no effect was chosen.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (type == null) {
                    type = Effectstype.Slidetop;
                }
                start(type);
            }
        });


        mDialogView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCancelable) {
                    dismiss();
                }
            }
        });

        // Item codes passed to the listener: 1 = WeChat, 2 = QQ
        mDialogView.findViewById(R.id.share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCancelable) {
                    dismiss();
                }
                // The callback runs whether or not the dialog was dismissed, and requires
                // withScrollListener to have been called before the user taps.
                listener.itemClick(1);
            }
        });

        mDialogView.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCancelable) {
                    dismiss();
                }
                listener.itemClick(2);
            }
        });
    }


    /**
     * These builder setters return the same dialog for chaining; duration and effect are read only
     * when the next show starts the animation.
     */
    public ShareTypeDialog withScrollListener(ScrollListener listener) {
        this.listener = listener;
        return this;
    }


    public ShareTypeDialog withDuration(int duration) {
        this.mDuration = duration;
        return this;
    }

    public ShareTypeDialog withEffect(Effectstype type) {
        this.type = type;
        return this;
    }


    @Override
    public void show() {
        super.show();
    }

    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        // Any duration other than -1 is taken as its absolute value, e.g. -300 gives 300 ms, while
        // -1 itself keeps the default.
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        animator.start(mRelativeLayoutView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /** Once its window is gone, the shared dialog lets go of itself and its activity. */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the currently cached dialog clears the cache, so an older dialog detaching after a
        // newer one was built leaves the newer cache entry alone.
        if (instance == this) {
            instance = null;
            tmpContext = null;
        }
    }
}
