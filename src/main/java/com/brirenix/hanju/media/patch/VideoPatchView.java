/*
 * Adds nothing to FrameLayout; both constructors only pass their arguments on, and the one taking
 * attributes lets the view be inflated from a layout.
 */
package com.brirenix.hanju.media.patch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The empty layer over the player (its named view "patch") that a patch ad would be shown in;
 * PatchConsole keeps it hidden.
 */
public class VideoPatchView extends FrameLayout {

    public VideoPatchView(Context context) {
        super(context);
    }

    public VideoPatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
