package com.brirenix.hanju.constants;

/**
 * Values the server's configuration items use.
 */
public class AppConstants {

    /** A function entrance whose open type is this opens its page fullscreen. */
    public static final String OPEN_TYPE_FULLSCREEN = "fullscreen";
}
