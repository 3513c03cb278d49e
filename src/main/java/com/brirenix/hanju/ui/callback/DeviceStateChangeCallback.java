package com.brirenix.hanju.ui.callback;

import androidx.core.util.Consumer;
import androidx.window.DeviceState;

/**
 * Told by the window manager when the device's posture changes; tells its listener whether the
 * device is now half open.
 */
public class DeviceStateChangeCallback implements Consumer<DeviceState> {

    public interface StateChangeListener {
        void onStateChanged(boolean isHalfOpen);
    }

    private StateChangeListener mListener;

    public void setStateChangeListener(StateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void accept(DeviceState state) {
        // Nothing is reported until a listener is set. A null state is dropped, not reported as
        // "not half open".
        if (mListener != null && state != null) {
            mListener.onStateChanged(state.getPosture() == DeviceState.POSTURE_HALF_OPENED);
        }
    }
}
