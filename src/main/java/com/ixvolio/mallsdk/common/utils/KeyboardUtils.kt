/*
 * Soft keyboard helpers. They find the Activity behind a view's context wrappers, hide the
 * keyboard using the focused view's window token, and watch decor view layouts to report how much
 * height the keyboard covers, calling back only when that height changes.
 */
package com.ixvolio.mallsdk.common.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    interface OnSoftInputChangedListener {
        fun onSoftInputChanged(height: Int)
    }

    @JvmStatic
    fun getActivityByView(view: View): Activity? {
        var context: Context? = view.context
        // Unwraps ContextWrapper layers until an Activity appears; a chain with none returns null.
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    @JvmStatic
    fun hideSoftInput(activity: Activity?) {
        activity ?: return
        // Falls back to the decor view when nothing has focus, since any view in the window gives
        // the same token.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Reports the height the soft keyboard covers (0 when it is hidden) each time it changes.
     */
    @JvmStatic
    fun registerSoftInputChangedListener(activity: Activity?, listener: OnSoftInputChangedListener) {
        activity ?: return
        val decorView = activity.window.decorView
        // Starting at -1 makes the first layout always report, even 0 for a hidden keyboard.
        var last = -1
        decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            val navBar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.rootWindowInsets?.stableInsetBottom ?: 0
            } else {
                0
            }
            // Root height minus the visible bottom minus the stable bar inset. For example, a 2400
            // px root, visible bottom 1500 and a 130 px bar give 770.
            val height = (decorView.rootView.height - rect.bottom - navBar).coerceAtLeast(0)
            if (height != last) {
                last = height
                listener.onSoftInputChanged(height)
            }
        }
    }
}
