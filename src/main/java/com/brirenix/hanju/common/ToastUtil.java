package com.brirenix.hanju.common;

/**
 * Toast of a string resource.
 */
public class ToastUtil {
    public static void show(int resId) {
        ToastUtils2.show(resId);
    }
}
