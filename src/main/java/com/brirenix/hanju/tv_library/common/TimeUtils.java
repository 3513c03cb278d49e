package com.brirenix.hanju.tv_library.common;

public class TimeUtils {

    public static void setServerTime(long ts) {
        throw new UnsupportedOperationException("not yet: P13");
    }
}
