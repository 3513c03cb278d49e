package com.brirenix.hanju.ui.fragments.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * Shows dialog fragments by class on the fragment manager of an activity or of a fragment, one
 * instance of each class at a time: while one is on screen, showing the same class again returns
 * the one shown.
 */
public class DialogFragmentCenter {

    private FragmentActivity mActivity;

    private Fragment mFragment;

    public DialogFragmentCenter(FragmentActivity activity) {
        mActivity = activity;
    }

    public DialogFragmentCenter(Fragment fragment) {
        mFragment = fragment;
    }

    public <T extends BaseDialogFragment> T show(Class<T> clazz) {
        return show(clazz, null, null);
    }

    public <T extends BaseDialogFragment> T show(Class<T> clazz, BaseDialogFragment.DialogCallback callback) {
        return show(clazz, callback, null);
    }

    /**
     * @return the dialog shown, or null when the page is gone (finishing, destroyed or detached)
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseDialogFragment> T show(Class<T> clazz, BaseDialogFragment.DialogCallback callback, Bundle args) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return null;
        }
        String tag = clazz.getName();
        Fragment shown = manager.findFragmentByTag(tag);
        if (clazz.isInstance(shown) && !shown.isRemoving()) {
            return (T) shown;
        }
        T dialog;
        try {
            dialog = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + tag, e);
        }
        if (args != null) {
            dialog.setArguments(args);
        }
        dialog.setDialogCallback(callback);
        dialog.show(manager, tag);
        // run the add now, so a second call before the next frame finds this dialog by its tag
        manager.executePendingTransactions();
        return dialog;
    }

    private FragmentManager getFragmentManager() {
        if (mFragment != null) {
            return mFragment.isAdded() && !mFragment.isRemoving() ? mFragment.getChildFragmentManager() : null;
        }
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return null;
        }
        return mActivity.getSupportFragmentManager();
    }
}
