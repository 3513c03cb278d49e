package com.brirenix.hanju.api;

public class ApiDomain {

    public static String getDomain() {
        throw new UnsupportedOperationException("not yet: P06");
    }

    public static void setDomain(String domain) {
        throw new UnsupportedOperationException("not yet: P06");
    }
}
