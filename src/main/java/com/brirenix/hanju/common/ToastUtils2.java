/*
 * Shows short toasts of a text or a string resource with the application context. When called off
 * the main thread, it posts the toast to the main looper instead.
 */
package com.brirenix.hanju.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.litepal.LitePalApplication;

/**
 * App-wide short toasts, shown on the main thread whatever thread calls.
 */
public class ToastUtils2 {
    /**
     * Bound to the main looper once, so anything posted from any thread runs on the UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void show(int resId) {
        show(LitePalApplication.getContext().getString(resId));
    }

    public static void show(CharSequence text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(LitePalApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(() -> Toast.makeText(LitePalApplication.getContext(), text, Toast.LENGTH_SHORT).show());
        }
    }
}
