package androidx.window;

import android.graphics.Rect;

/**
 * Stand-in for DisplayFeature of androidx.window's early alpha API: a fold or hinge of the screen
 * and where it lies in the window.
 */
public interface DisplayFeature {

    int TYPE_FOLD = 1;
    int TYPE_HINGE = 2;

    Rect getBounds();

    int getType();
}
