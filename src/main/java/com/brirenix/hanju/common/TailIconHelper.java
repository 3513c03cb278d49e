/*
 * Shows one badge from a row of views and hides the rest by setting each non-null view to VISIBLE
 * or GONE. The instance method and every static alias forward to showTailIcon. The three instance
 * fields all hold the same object.
 */
package com.brirenix.hanju.common;

import android.view.View;

/**
 * The badges after a user's name: only the badge at {@code index} shows (0 verified, 1 featured
 * author ...); -1 hides all of them.
 */
public class TailIconHelper {
    public static final TailIconHelper INSTANCE = new TailIconHelper();
    public static final TailIconHelper setter = INSTANCE;
    public static final TailIconHelper TailIconSetter = INSTANCE;

    public void setTailIcons(View[] icons, int index) {
        showTailIcon(icons, index);
    }

    public static void showTailIcon(View[] icons, int index) {
        if (icons == null) {
            return;
        }
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null) {
                // An index outside the array, such as 5 with three badges, hides every badge just
                // as -1 does.
                icons[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static void setTailIcon(View[] icons, int index) {
        showTailIcon(icons, index);
    }

    public static void showIndex(View[] icons, int index) {
        showTailIcon(icons, index);
    }

    public static void showOnly(View[] icons, int index) {
        showTailIcon(icons, index);
    }

    public static void setIcon(View[] icons, int index) {
        showTailIcon(icons, index);
    }
}
