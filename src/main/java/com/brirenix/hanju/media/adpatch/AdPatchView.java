package com.brirenix.hanju.media.adpatch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place over the player where an ad patch (an ad shown before or between episodes) appears.
 */
public class AdPatchView extends FrameLayout {

    public AdPatchView(Context context) {
        super(context);
    }

    /**
     * The constructor used when the view is inflated from an XML layout.
     */
    public AdPatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
