package com.brirenix.hanju.tv_library.common;

import com.nornezo.config.Constants;

/**
 * The distribution channel this build is for, as requests and reports name it.
 */
public class ChannelInfo {

    /**
     * Empty until init() runs.
     */
    private static String sChannel = "";

    public static void init() {
        sChannel = Constants.CHANNEL_CODE;
    }

    public static String getChannel() {
        return sChannel;
    }
}
