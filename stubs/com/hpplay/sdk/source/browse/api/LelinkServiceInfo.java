package com.hpplay.sdk.source.browse.api;

/**
 * Stand-in for the Lelink cast SDK's LelinkServiceInfo, which no package registry serves: a cast
 * device found on the network. The stand-in has no device search, so none is ever found.
 */
public class LelinkServiceInfo {

    private final String name;
    private final String types;

    public LelinkServiceInfo(String name, String types) {
        this.name = name;
        this.types = types;
    }

    public String getName() {
        return name;
    }

    /** The cast protocols the device speaks, as one string. */
    public String getTypes() {
        return types;
    }
}
