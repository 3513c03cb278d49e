package com.brirenix.hanju.media.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * The status bar of a page that plays video at its top: see-through over the player, or of a
 * colour, and the page's content kept clear of it.
 */
public class StatusBarUtils {

    /** The page draws under a see-through status bar. */
    public static void applyTranslucent(Window window) {
        // The translucent flag overrides setStatusBarColor, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Content is laid out under the bar; LAYOUT_STABLE keeps insets steady as bars show and
        // hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** The view keeps its content below the status bar. */
    public static void fitsSystemWindows(View view) {
        if (view != null) {
            view.setFitsSystemWindows(true);
            // Asks for insets again so the flag takes effect now.
            view.requestApplyInsets();
        }
    }

    public static void setStatusBarColor(Window window, @ColorRes int colorRes) {
        // The bar colour is drawn only with this flag set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(window.getContext(), colorRes));
    }
}
