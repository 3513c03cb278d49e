/*
 * play first cancels any running animation and resets offset, alpha and visibility, so a repeated
 * tap restarts the badge from its resting place. It then rises 20 dp (density × 20 px) while
 * fading over 600 ms. start only calls play.
 */
package com.brirenix.hanju.common;

import android.view.View;

/**
 * The "+1" badge of a like: it rises and fades out, then hides.
 */
public class AddOneAnimator {
    private static final long DURATION = 600L;

    public static void play(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setTranslationY(0f);
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .translationY(-view.getResources().getDisplayMetrics().density * 20)
                .alpha(0f)
                .setDuration(DURATION)
                .withEndAction(() -> view.setVisibility(View.GONE))
                .start();
    }

    public static void start(View view) {
        play(view);
    }
}
