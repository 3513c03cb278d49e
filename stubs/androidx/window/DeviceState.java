package androidx.window;

/**
 * Stand-in for DeviceState of androidx.window's early alpha API (the served 1.x releases dropped
 * it): the device's posture.
 */
public final class DeviceState {

    public static final int POSTURE_HALF_OPENED = 2;
    public static final int POSTURE_OPENED = 3;

    private final int mPosture;

    DeviceState(int posture) {
        mPosture = posture;
    }

    public int getPosture() {
        return mPosture;
    }
}
