/*
 * Base fragment for screens with an edit mode. Callers change the mode through switchMode, and
 * subclasses react in onModeChanged and supply the select-all, clear and delete actions. The
 * EditListener is set from outside and carries selection counts and delete completion back to the
 * caller. The lifecycle and visibility overrides call the superclass first and then pass each
 * event to Sensors Data auto-tracking.
 */
package com.brirenix.hanju.ui.fragments.base.editable;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class EditableFragment extends Fragment {

    public interface EditListener {
        public void onSelectItemCountChanged(int selectCount, boolean isSelectAll);

        public void onDeleteFinish();
    }

    protected EditListener mEditListener;

    /**
     * Starts at 1 and is public, so callers can read it; switchMode compares against it, and
     * calling it again with the same mode does not trigger onModeChanged.
     */
    public int mCurrentMode = 1;

    public void setEditListener(EditListener mEditListener) {
        this.mEditListener = mEditListener;
    }

    /**
     * 切换编辑模式
     * @param toMode
     */
    public void switchMode(int toMode) {
        if (toMode != mCurrentMode) {
            mCurrentMode = toMode;
            onModeChanged(mCurrentMode);
        }
    }

    /**
     * 编辑状态已经发生变化
     * @param toMode
     */
    protected abstract void onModeChanged(int toMode);

    public abstract void selectAll();

    public abstract void cancelSelectAll();

    public abstract void delete();


    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Tracking runs after super so the fragment's state is already updated when the event is
        // recorded.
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
