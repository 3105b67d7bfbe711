/*
 * Fades the view's alpha from 0 to 1 over mDuration as a single animator.
 */
package effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fadein extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(mDuration));
    }
}
