package com.brirenix.tv.player;

import android.os.Bundle;

/**
 * What a controller calls on the video view that owns it: an event code with its extras, and the
 * size of the video surface.
 */
public interface ControllerCallback {

    /**
     * Event codes are plain ints; what each one means is up to the video view that receives it.
     */
    void onEvent(int event, Bundle extra);

    int[] getVideoViewWidthAndHeight();
}
