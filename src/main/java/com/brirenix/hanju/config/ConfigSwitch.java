package com.brirenix.hanju.config;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Display cutout (notch) support: the pages lay out into the cutout area, and isEnabled() tells
 * whether the screen has a cutout, once a page's window has reported it.
 */
public class ConfigSwitch {
    /**
     * False until a page's window reports a cutout, and always false before Android P.
     */
    private static boolean sEnabled;

    public interface InsetsListener {
        /** The cutout rectangles of the screen; empty when there is none. */
        void onInsets(List<Rect> insets);
    }

    /** Lets the page's window use the cutout area and notes whether the screen has one. */
    public static void apply(Activity activity, View decorView) {
        // layoutInDisplayCutoutMode exists only from Android P (API 28) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // SHORT_EDGES lets the content reach into a cutout on the short edges, in both
            // orientations.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
        // May come later, when the view is attached; until then isEnabled() keeps its last value.
        requestCutoutRects(decorView, insets -> sEnabled = !insets.isEmpty());
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    /** Hands the cutout rectangles to the listener once the view is attached to its window. */
    public static void requestCutoutRects(View view, InsetsListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Before P there is no cutout API, so the screen counts as having none.
            listener.onInsets(new ArrayList<>());
            return;
        }
        // getRootWindowInsets is null until the view is attached, so the rects are read at once
        // only when it is.
        if (view.isAttachedToWindow()) {
            listener.onInsets(cutoutRects(view.getRootWindowInsets()));
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // One report is enough; removing the listener keeps a later reattach from calling
                // it again.
                v.removeOnAttachStateChangeListener(this);
                listener.onInsets(cutoutRects(v.getRootWindowInsets()));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private static List<Rect> cutoutRects(WindowInsets insets) {
        List<Rect> rects = new ArrayList<>();
        // Null insets and a screen without a cutout both give an empty list.
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null) {
            rects.addAll(cutout.getBoundingRects());
        }
        return rects;
    }
}
