package com.brirenix.hanju.ui.fragments.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows dialog fragments by class on the fragment manager of an activity or of a fragment, one
 * instance of each class at a time: while one is on screen, showing the same class again returns
 * the one shown.
 */
public class DialogFragmentCenter {

    private FragmentActivity mActivity;

    private Fragment mFragment;

    /** The dialogs shown through this center and not yet dismissed, by class name. */
    private final Map<String, BaseDialogFragment> mShowing = new HashMap<>();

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
    public <T extends BaseDialogFragment> T show(Class<T> clazz, final BaseDialogFragment.DialogCallback callback, Bundle args) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return null;
        }
        final String tag = clazz.getName();
        // Falls back to the manager's tag, so a dialog of this class added outside this map is
        // reused too.
        Fragment shown = mShowing.get(tag);
        if (shown == null) {
            shown = manager.findFragmentByTag(tag);
        }
        // A dialog already being removed does not count, and a new one is made.
        if (clazz.isInstance(shown) && !shown.isRemoving()) {
            return (T) shown;
        }
        T dialog;
        try {
            // The class needs a public no-argument constructor; otherwise this throws
            // IllegalArgumentException.
            dialog = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + tag, e);
        }
        if (args != null) {
            dialog.setArguments(args);
        }
        final T shownDialog = dialog;
        dialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onDismissed(BaseDialogFragment dialogFragment) {
                // Removes the entry only if it still points to this dialog, so a newer dialog of
                // the same class stays tracked.
                if (mShowing.get(tag) == shownDialog) {
                    mShowing.remove(tag);
                }
                if (callback != null) {
                    callback.onDismissed(dialogFragment);
                }
            }

            @Override
            public void onShown(BaseDialogFragment dialogFragment) {
                if (callback != null) {
                    callback.onShown(dialogFragment);
                }
            }
        });
        // counted as shown from now, before the fragment manager runs the add
        mShowing.put(tag, dialog);
        dialog.show(manager, tag);
        return dialog;
    }

    private FragmentManager getFragmentManager() {
        if (mFragment != null) {
            // A fragment's child manager is used only while the fragment is added and not
            // removing; otherwise nothing is shown.
            return mFragment.isAdded() && !mFragment.isRemoving() ? mFragment.getChildFragmentManager() : null;
        }
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return null;
        }
        return mActivity.getSupportFragmentManager();
    }
}
