/*
 * Static wrappers over Window that cover status and navigation bar colours, decor visibility for
 * drawing under the status bar, window flags, layout and background. Several public methods are
 * other names that forward to one worker. setStatusBarTransparent and setupWindow call
 * setTransparentStatusBar, and addFlags calls addFlag. setImmersive and updateSystemUi call
 * setWindowFlags, and setWindowColor and setColor call setWindowBackground. A change to a worker
 * therefore changes all its aliases.
 */
package com.brirenix.hanju.common;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window flags, system bar colours and window backgrounds. Every method accepts a null window
 * (a fragment's activity or a dialog that is gone) and then does nothing.
 */
public class WindowUtils {

    public static void setStatusBarColor(Window window, int color) {
        if (window != null) {
            // A set translucent-status flag keeps the colour from showing. Clearing it and asking
            // for system bar backgrounds lets setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static void setNavigationBarColor(Window window, int color) {
        if (window != null) {
            // Bar background drawing must be on for the navigation colour to show; no translucent
            // flag is cleared here.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }

    /** Content drawn under a transparent status bar. */
    public static void setTransparentStatusBar(Window window) {
        if (window != null) {
            View decor = window.getDecorView();
            // LAYOUT_FULLSCREEN lets content extend under the status bar. LAYOUT_STABLE keeps the
            // insets the same whether bars show or hide. OR keeps the bits already set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Goes through setStatusBarColor, so the translucent flag is cleared here too.
            setStatusBarColor(window, Color.TRANSPARENT);
        }
    }

    public static void setStatusBarTransparent(Window window) {
        setTransparentStatusBar(window);
    }

    public static void setupWindow(Window window) {
        setTransparentStatusBar(window);
    }

    /** Full-screen video pages: transparent status bar over black. */
    public static void initWindow(Window window) {
        setTransparentStatusBar(window);
        // Only the status bar becomes transparent; the navigation bar gets solid black.
        setNavigationBarColor(window, Color.BLACK);
    }

    public static boolean isStatusBarTransparent(Window window) {
        // An exact match against Color.TRANSPARENT, so a half-transparent colour returns false; a
        // null window also returns false.
        return window != null && window.getStatusBarColor() == Color.TRANSPARENT;
    }

    public static void addFlag(Window window, int flag) {
        if (window != null) {
            window.addFlags(flag);
        }
    }

    public static void addFlags(Window window, int flags) {
        addFlag(window, flags);
    }

    public static void clearFlag(Window window, int flag) {
        if (window != null) {
            window.clearFlags(flag);
        }
    }

    public static void clearFlags(Window window, int flags) {
        clearFlag(window, flags);
    }

    /** Sets the flags within the mask, as Window.setFlags does. */
    public static void setWindowFlags(Window window, int flags, int mask) {
        if (window != null) {
            // Only bits in mask change. E.g. flags = FULLSCREEN and mask = FULLSCREEN |
            // KEEP_SCREEN_ON sets full screen and clears keep-screen-on; bits outside the mask are
            // untouched.
            window.setFlags(flags, mask);
        }
    }

    /**
     * Forwards to setWindowFlags, so flags and mask are WindowManager.LayoutParams flags, not View
     * system UI flags.
     */
    public static void setImmersive(Window window, int flags, int mask) {
        setWindowFlags(window, flags, mask);
    }

    public static void updateSystemUi(Window window, int flags, int mask) {
        setWindowFlags(window, flags, mask);
    }

    /**
     * Adds or clears FLAG_FULLSCREEN alone; other window flags stay as they are.
     */
    public static void setFullScreenFlag(Window window, boolean fullScreen) {
        if (fullScreen) {
            addFlag(window, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            clearFlag(window, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setFullScreen(Window window, boolean fullScreen) {
        setFullScreenFlag(window, fullScreen);
    }

    /** A dialog window as wide as the screen. */
    public static void adjustWindow(Window window) {
        if (window != null) {
            // WRAP_CONTENT height makes the dialog as tall as its content while it spans the
            // width.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The window background from a colour resource. */
    public static void setWindowBackground(Window window, int colorRes) {
        if (window != null) {
            // colorRes must be a resource id, not an ARGB value, since it is resolved as a
            // drawable resource.
            window.setBackgroundDrawableResource(colorRes);
        }
    }

    public static void setWindowColor(Window window, int colorRes) {
        setWindowBackground(window, colorRes);
    }

    public static void setColor(Window window, int colorRes) {
        setWindowBackground(window, colorRes);
    }
}
