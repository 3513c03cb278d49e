package com.brirenix.hanju.media.patch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Declarations only, for the player views (P14) to build; part P03 writes this class (the
 * patch ad shown over the player).
 */
public class VideoPatchView extends FrameLayout {

    /**
     * For building the view in code.
     */
    public VideoPatchView(Context context) {
        super(context);
    }

    /**
     * For inflating the view from a layout.
     */
    public VideoPatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
