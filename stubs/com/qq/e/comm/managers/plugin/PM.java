package com.qq.e.comm.managers.plugin;

import com.qq.e.comm.pi.POFactory;

/**
 * Stand-in for the GDT SDK's plugin manager (not served). The ad plugin is not there: asking for
 * its factory fails, so every ad ends in no fill.
 */
public class PM {

    public POFactory getPOFactory() {
        throw new IllegalStateException("GDT ad plugin not available");
    }
}
