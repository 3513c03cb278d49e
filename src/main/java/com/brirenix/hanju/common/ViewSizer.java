package com.brirenix.hanju.common;

import android.view.View;
import android.view.ViewGroup;

/**
 * A controller bar follows the width of the video it sits on.
 */
public class ViewSizer {
    public static final ViewSizer INSTANCE = new ViewSizer();

    public static void resize(View view, int videoWidth, int videoHeight) {
        if (view == null || videoWidth <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.width != videoWidth) {
            lp.width = videoWidth;
            view.setLayoutParams(lp);
        }
    }
}
