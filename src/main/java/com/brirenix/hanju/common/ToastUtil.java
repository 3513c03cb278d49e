package com.brirenix.hanju.common;

/**
 * Placeholder (declarations only) until P08a lands the real class.
 */
public class ToastUtil {

    public static void show(String msg, int duration) {
        throw new UnsupportedOperationException("not yet: P08a");
    }
}
