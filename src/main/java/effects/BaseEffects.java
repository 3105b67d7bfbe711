/*
 * Entrance animations for dialogs share one pattern: start has the subclass add animators to this
 * object's single AnimatorSet and then plays it. mDuration is 700 ms unless setDuration changes
 * it, and it is read while the animators are built, so it must be set before start.
 */
package effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * A dialog's entrance animation: subclasses fill getAnimatorSet() in setupAnimation, start plays it.
 */
public abstract class BaseEffects {

    protected long mDuration = 700;

    private final AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        setupAnimation(view);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public BaseEffects setDuration(long duration) {
        mDuration = duration;
        return this;
    }
}
