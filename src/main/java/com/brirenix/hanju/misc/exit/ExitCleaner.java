package com.brirenix.hanju.misc.exit;

import com.bumptech.glide.Glide;
import com.ralmeza.common.base.app.AppContextHolder;

/**
 * What the app lets go of when the user leaves it with a double back press (the task only moves
 * to the background): the images held in memory.
 */
public class ExitCleaner {

    public static void clean() {
        // Clears only the memory cache, so images cached on disk stay. Glide requires this call on
        // the main thread.
        Glide.get(AppContextHolder.getInstance().getContext()).clearMemory();
    }
}
