/*
 * Slides the view down into place while fading it in, with both animators started together. With
 * the default 700 ms duration, the slide ends at 700 ms and the fade at 1050 ms.
 */
package effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slidetop extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        // Drops in from above by its own height (or 300 px before it has been laid out) while
        // fading in; the fade takes 1.5 times as long.
        float from = -(view.getHeight() > 0 ? view.getHeight() : 300);
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationY", from, 0f).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(mDuration * 3 / 2));
    }
}
