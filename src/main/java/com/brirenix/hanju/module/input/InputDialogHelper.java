package com.brirenix.hanju.module.input;

import android.os.Bundle;

import com.brirenix.hanju.module.input.fragment.InputDanmakuPFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

/**
 * Opens the danmaku soft-input dialog for a kind of input (4: the portrait player's danmaku); its result goes to the callback when it closes.
 */
public class InputDialogHelper {

    /** The argument that carries the input type into the dialog and back to the callback. */
    public static final String ARG_INPUT_TYPE = "input_type";

    public static void show(DialogFragmentCenter center, InputCallback callback, int type) {
        Bundle args = new Bundle();
        // The type travels in the dialog's arguments. LandscapeDanmakuInputCallback reads it back
        // from there when the dialog closes.
        args.putInt(ARG_INPUT_TYPE, type);
        center.show(InputDanmakuPFragment.class, callback, args);
    }
}
