package com.brirenix.hanju.app;

import android.content.Intent;

/**
 * Receives the onActivityResult of the host page; see {@link ReturnCodeListenerHost}.
 */
public interface ActivityReturnCodeListener {
    /**
     * Called for every result of the host page, whatever the request code.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
