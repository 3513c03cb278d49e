package com.brirenix.hanju.media;

import android.view.View;

/**
 * Ids for views made in code.
 */
public class ViewIds {

    /** An id no other view of the app uses. */
    public static int newId() {
        // generateViewId never hands out an id in the range aapt gives layout ids.
        return View.generateViewId();
    }
}
