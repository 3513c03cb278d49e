package androidx.window;

import android.content.Context;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

/**
 * Stand-in for WindowManager of androidx.window's early alpha API (the served 1.x releases dropped
 * this constructor and DeviceState): a device without a fold, so the posture is always opened
 * flat and neither posture nor layout ever changes, and no callback is ever made.
 */
public final class WindowManager {

    /**
     * Both arguments are ignored here, unlike the library, which uses them.
     */
    public WindowManager(Context context, Object windowBackend) {
    }

    public DeviceState getDeviceState() {
        return new DeviceState(DeviceState.POSTURE_OPENED);
    }

    public void registerDeviceStateChangeCallback(Executor executor, Consumer<DeviceState> callback) {
    }

    public void unregisterDeviceStateChangeCallback(Consumer<DeviceState> callback) {
    }

    public void registerLayoutChangeCallback(Executor executor, Consumer<WindowLayoutInfo> callback) {
    }

    public void unregisterLayoutChangeCallback(Consumer<WindowLayoutInfo> callback) {
    }
}
