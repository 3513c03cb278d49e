/*
 * The two builders share Builder's lists of scale and alpha configs and build one effect from
 * them. Each scale config adds a 0-to-1 scale for show, or a 1-to-0 scale for dismiss. Each alpha
 * config always plays from its from to its to. The Animation form uses the config's pivots. The
 * Animator form is an ObjectAnimator with no target inside an AnimatorSet.
 */
package com.ixvolio.mallsdk.razerdp.util.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds popup show / dismiss effects from scale and alpha configs, as a view Animation or as an
 * Animator (whose target the popup sets). toShow plays a config as given (scale grows), toDismiss
 * plays the scale the other way.
 */
public final class AnimationHelper {
    /**
     * Not instantiable; use asAnimation or asAnimator.
     */
    private AnimationHelper() {
    }

    public static AnimationBuilder asAnimation() {
        return new AnimationBuilder();
    }

    public static AnimatorBuilder asAnimator() {
        return new AnimatorBuilder();
    }

    /**
     * The self-type T lets withScale and withAlpha return the concrete builder for chaining.
     * Configs only accumulate, so each call adds one more animation.
     */
    abstract static class Builder<T extends Builder<T>> {
        final List<ScaleConfig> scales = new ArrayList<>();
        final List<AlphaConfig> alphas = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public T withScale(ScaleConfig config) {
            scales.add(config);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T withAlpha(AlphaConfig config) {
            alphas.add(config);
            return (T) this;
        }
    }

    public static class AnimationBuilder extends Builder<AnimationBuilder> {
        public Animation toShow() {
            return build(true);
        }

        public Animation toDismiss() {
            return build(false);
        }

        private Animation build(boolean show) {
            // false means each child animation keeps its own interpolator instead of sharing the
            // set's.
            AnimationSet set = new AnimationSet(false);
            for (ScaleConfig scale : scales) {
                // Only the pivot comes from the config. The scale range depends on show alone: 0
                // to 1 when showing, 1 to 0 when dismissing.
                float from = show ? 0f : 1f;
                float to = show ? 1f : 0f;
                // Pivots are fractions of the view's size. ScaleConfig.CENTER (0.5, 0.5) grows
                // from the middle.
                set.addAnimation(new ScaleAnimation(from, to, from, to,
                        Animation.RELATIVE_TO_SELF, scale.pivotX, Animation.RELATIVE_TO_SELF, scale.pivotY));
            }
            for (AlphaConfig alpha : alphas) {
                // Alpha ignores show, so toDismiss with AlphaConfig.IN still fades in.
                set.addAnimation(new AlphaAnimation(alpha.from, alpha.to));
            }
            // Keeps the last frame after the end, so a dismissed view stays at scale 0 or alpha 0.
            set.setFillAfter(true);
            return set;
        }
    }

    public static class AnimatorBuilder extends Builder<AnimatorBuilder> {
        public Animator toShow() {
            return build(true);
        }

        public Animator toDismiss() {
            return build(false);
        }

        private Animator build(boolean show) {
            List<PropertyValuesHolder> values = new ArrayList<>();
            for (ScaleConfig scale : scales) {
                float from = show ? 0f : 1f;
                float to = show ? 1f : 0f;
                // The ScaleConfig pivots are not used here; the target view's own pivot applies.
                values.add(PropertyValuesHolder.ofFloat(View.SCALE_X, from, to));
                values.add(PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to));
            }
            for (AlphaConfig alpha : alphas) {
                values.add(PropertyValuesHolder.ofFloat(View.ALPHA, alpha.from, alpha.to));
            }
            // The animator gets no target; the caller must set one before it starts.
            ObjectAnimator animator = new ObjectAnimator();
            animator.setValues(values.toArray(new PropertyValuesHolder[0]));
            AnimatorSet set = new AnimatorSet();
            set.play(animator);
            return set;
        }
    }
}
