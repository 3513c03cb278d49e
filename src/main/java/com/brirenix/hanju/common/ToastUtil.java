package com.brirenix.hanju.common;

/**
 * Short toasts of a string resource or a text.
 */
public class ToastUtil {
    public static void show(int resId) {
        // Both overloads show the short toast of ToastUtils2.
        ToastUtils2.show(resId);
    }

    /** Only the short length is shown, the one the callers pass (0). */
    public static void show(String msg, int duration) {
        ToastUtils2.show(msg);
    }
}
