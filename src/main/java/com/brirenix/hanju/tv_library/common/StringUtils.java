package com.brirenix.hanju.tv_library.common;

public class StringUtils {

    public static boolean isEmpty(String s) {
        throw new UnsupportedOperationException("not yet: P13");
    }

    public static boolean equals(String a, String b) {
        throw new UnsupportedOperationException("not yet: P13");
    }
}
