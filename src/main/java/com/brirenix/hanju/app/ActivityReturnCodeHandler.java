package com.brirenix.hanju.app;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the page's result listeners and passes each activity result to all of them.
 */
public class ActivityReturnCodeHandler {
    private final List<ActivityReturnCodeListener> mListeners = new ArrayList<>();

    public void addActivityReturnCodeListener(ActivityReturnCodeListener listener) {
        // Null and duplicates are ignored, so each listener is called once per result.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeActivityReturnCodeListener(ActivityReturnCodeListener listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        // A copy, so a listener may remove itself while being called.
        for (ActivityReturnCodeListener listener : new ArrayList<>(mListeners)) {
            // Every listener gets every result; checking requestCode is up to each listener.
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
