/*
 * Base dialog fragment that holds a pair of string parameters and a result object for its callers,
 * and reports show and dismiss events to an optional DialogCallback. Its show replaces the
 * framework flow. It sets DialogFragment's private dismissed and shown-by-me fields through
 * reflection, then adds itself in a transaction committed with state loss allowed, so showing does
 * not throw after the host has saved its state. onShown fires as soon as the commit is scheduled,
 * and onDismissed fires from onDismiss. The lifecycle and visibility overrides pass each event to
 * Sensors Data tracking.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {

    public static class DialogParams {
        public String first;
        public String second;

        public DialogParams(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Holds whatever a subclass stores as its outcome; dismissing does not reset it, so callers
     * read it with getResultFromFrag and reset it with clearResult.
     */
    protected Object mResultFromFrag = null;

    protected DialogCallback mDialogCallback;

    private DialogParams mLoginParams;

    public void setParams(DialogParams loginParams) {
        this.mLoginParams = loginParams;
    }

    public DialogParams getParams() {
        return mLoginParams;
    }

    public void clearParams() {
        mLoginParams = null;
    }

    public void clearResult() {
        mResultFromFrag = null;
    }

    public Object getResultFromFrag() {
        return this.mResultFromFrag;
    }

    /**
     * show
     *
     * @param manager FragmentManager
     * @param tag     tag
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // mirror the internal state DialogFragment.show() would set
        try {
            // If a field is missing or cannot be set, the exception is swallowed and the fragment
            // is still added below.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets show run after onSaveInstanceState without an
        // IllegalStateException, but the add can be lost if the host's state is restored.
        ft.commitAllowingStateLoss();
        // callback
        if (mDialogCallback != null) {
            // The commit is asynchronous, so this callback can run before the dialog's view or
            // window exists.
            mDialogCallback.onShown(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDialogCallback != null) {
            mDialogCallback.onDismissed(this);
        }
    }

    public void safeDismiss() {
        // Does nothing when the fragment is detached or the activity is finishing;
        // dismissAllowingStateLoss avoids the exception a normal dismiss throws after state is
        // saved.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissAllowingStateLoss();
        }
    }

    public interface DialogCallback {
        void onDismissed(BaseDialogFragment dialogFragment);

        void onShown(BaseDialogFragment dialogFragment);
    }

    /**
     * Empty implementation, so callers override only the event they need.
     */
    public static class DialogCallbackAdapter implements DialogCallback {

        @Override
        public void onDismissed(BaseDialogFragment dialogFragment) {

        }

        @Override
        public void onShown(BaseDialogFragment dialogFragment) {

        }
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(
                this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,
                isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
