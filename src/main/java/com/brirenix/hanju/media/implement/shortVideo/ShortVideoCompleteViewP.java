/*
 * Portrait end-of-video panel whose three constructors only pass their arguments to the matching
 * ShortVideoCompleteView constructors, adding no behaviour of their own.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The end-of-video panel of the portrait short-video player.
 */
public class ShortVideoCompleteViewP extends ShortVideoCompleteView {

    public ShortVideoCompleteViewP(Context context) {
        super(context);
    }

    public ShortVideoCompleteViewP(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoCompleteViewP(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
