package com.brirenix.hanju.tv_library.common;

public class DebugLog {

    public static void debug(String tag, String msg) {
        throw new UnsupportedOperationException("not yet: P13");
    }
}
