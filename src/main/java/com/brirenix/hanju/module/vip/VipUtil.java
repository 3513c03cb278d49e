package com.brirenix.hanju.module.vip;

public class VipUtil {

    public static int getConfVersion() {
        throw new UnsupportedOperationException("not yet: P08b");
    }

    public static void setConfigChanged(boolean changed) {
        throw new UnsupportedOperationException("not yet: P08b");
    }
}
