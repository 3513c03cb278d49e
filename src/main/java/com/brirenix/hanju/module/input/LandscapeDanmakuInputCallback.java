package com.brirenix.hanju.module.input;

import android.os.Bundle;

import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * Callback of a danmaku input dialog shown by {@link InputDialogHelper}: when the dialog closes,
 * the text it sent (or its cancel) is handed on with the input type it was opened for.
 */
public abstract class LandscapeDanmakuInputCallback extends InputCallback {

    @Override
    public void onDismissed(BaseDialogFragment dialogFragment) {
        // Must run before super.onDismissed, which clears the held dialog. Run afterwards,
        // onInputResult would find no text.
        onInputResult(dialogFragment.getArguments());
        super.onDismissed(dialogFragment);
    }

    @Override
    public void onSendResult(int what, String content, boolean cancelled, Bundle extra) {
        // The type is read from the dialog's arguments. When it is absent, the dialog's request
        // code is used.
        onSend(extra.getInt(InputDialogHelper.ARG_INPUT_TYPE, what), content, cancelled, extra);
    }

    /** The input of the given type was sent, or cancelled (cancel true, content empty). */
    public abstract void onSend(int type, String content, boolean cancel, Bundle extras);

    /** The input's setting (danmaku type, size or colour) changed. */
    public void onInputChanged(int type) {
    }
}
