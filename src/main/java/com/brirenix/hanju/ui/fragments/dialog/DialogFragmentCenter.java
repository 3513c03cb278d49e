package com.brirenix.hanju.ui.fragments.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * Declarations only, for the app shell (P08b) to build; part P10 writes this class.
 */
public class DialogFragmentCenter {
    public DialogFragmentCenter(FragmentActivity activity) {
        throw new UnsupportedOperationException("not yet: P10");
    }

    public DialogFragmentCenter(Fragment fragment) {
        throw new UnsupportedOperationException("not yet: P10");
    }

    public void showDialog(Class<? extends BaseDialogFragment> cls, BaseDialogFragment.DialogCallback callback, Bundle args) {
        throw new UnsupportedOperationException("not yet: P10");
    }
}
