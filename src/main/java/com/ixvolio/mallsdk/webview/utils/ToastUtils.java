/*
 * Shows short toasts through the application that X5WebUtils.init stored; before init both methods
 * return without showing anything.
 */
package com.ixvolio.mallsdk.webview.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(String msg) {
        if (X5WebUtils.getApplication() == null) {
            return;
        }
        Toast.makeText(X5WebUtils.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * White text in a dark rounded box in the middle of the screen.
     */
    public static void showRoundRectToast(String msg) {
        if (X5WebUtils.getApplication() == null) {
            return;
        }
        // Sizes are dp turned into pixels: at density 3 the corner radius is 24 px and the padding
        // is 36 px.
        float density = X5WebUtils.getApplication().getResources().getDisplayMetrics().density;
        TextView textView = new TextView(X5WebUtils.getApplication());
        GradientDrawable background = new GradientDrawable();
        // ARGB with alpha 0xCC of 0xFF, so black at about 80 percent opacity.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        textView.setBackground(background);
        textView.setTextColor(Color.WHITE);
        int padding = (int) (12 * density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(msg);
        Toast toast = new Toast(X5WebUtils.getApplication());
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
