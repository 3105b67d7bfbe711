/*
 * Maps each effect constant to its BaseEffects subclass. Every getAnimator call builds a new
 * instance, so two dialogs never share an AnimatorSet or a duration.
 */
package effects;

/**
 * The dialog entrance effects; getAnimator() gives a new effect each time.
 */
public enum Effectstype {

    Fadein {
        @Override
        public BaseEffects getAnimator() {
            return new effects.Fadein();
        }
    },
    Slidetop {
        @Override
        public BaseEffects getAnimator() {
            return new effects.Slidetop();
        }
    },
    Fall {
        @Override
        public BaseEffects getAnimator() {
            return new effects.Fall();
        }
    };

    public abstract BaseEffects getAnimator();
}
