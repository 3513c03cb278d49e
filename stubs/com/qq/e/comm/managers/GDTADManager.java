package com.qq.e.comm.managers;

import com.qq.e.comm.managers.plugin.PM;

/**
 * Stand-in for the GDT SDK's manager (not served): holds the plugin manager.
 */
public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private final PM pm = new PM();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public PM getPM() {
        return pm;
    }
}
