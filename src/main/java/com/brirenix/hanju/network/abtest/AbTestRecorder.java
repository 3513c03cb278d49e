package com.brirenix.hanju.network.abtest;

public class AbTestRecorder {

    public static void record(String group) {
        throw new UnsupportedOperationException("not yet: P06");
    }
}
