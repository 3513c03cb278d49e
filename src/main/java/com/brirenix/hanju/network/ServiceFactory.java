package com.brirenix.hanju.network;

public class ServiceFactory {

    public static void resetBaseUrl(String baseUrl) {
        throw new UnsupportedOperationException("not yet: P06");
    }
}
