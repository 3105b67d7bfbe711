/*
 * Entrance effect that shrinks the view from twice its size down to normal while fading it in from
 * transparent.
 */
package effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        // Integer math makes the fade half again as long as the scaling, e.g. 700 ms of scaling
        // with 1050 ms of fading.
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "scaleX", 2f,1.5f,1f).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 2f,1.5f,1f).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha",  0f, 1f).setDuration(mDuration * 3 / 2));
    }
}
