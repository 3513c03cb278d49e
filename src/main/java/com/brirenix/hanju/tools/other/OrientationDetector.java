/*
 * Rotates an activity to follow the device's physical orientation, using an
 * OrientationEventListener. The sensor is active only after resume() and before pause(), and only
 * while the lifecycle owner is resumed. A reading near 0, 270 or 90 degrees requests portrait,
 * landscape or reverse landscape, unless the system rotation lock is on. toggleOrientation()
 * switches between portrait and landscape by hand and sets manualOverride. While the override is
 * set, readings do not rotate the screen. It lifts only after the device is seen in another zone
 * and then back in the forced orientation's zone.
 */
package com.brirenix.hanju.tools.other;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class OrientationDetector {

    private Activity activity;
    private OrientationEventListener orientationListener;
    // current state: 1 portrait, 0 landscape, 2 reverse landscape
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Set by toggleOrientation; while true, sensor readings only update pendingChange instead of
     * rotating.
     */
    private boolean manualOverride = false;
    /**
     * Set during an override when the device reads in a zone other than the forced orientation;
     * the next reading back in that orientation's zone ends the override.
     */
    private boolean pendingChange = false;
    /**
     * Set by resume() and cleared by pause(). It starts false, so lifecycle resumes do not enable
     * the sensor until resume() has been called.
     */
    private boolean listening = false;
    /**
     * When false, readings in the portrait zone are ignored, so the sensor can only move the
     * screen into landscape or reverse landscape.
     */
    private boolean autoRotate = true;

    public OrientationDetector(FragmentActivity activity) {
        this(activity, activity, true);
    }

    public OrientationDetector(FragmentActivity activity, boolean autoRotate) {
        this(activity, activity, autoRotate);
    }

    public OrientationDetector(Fragment fragment) {
        this(fragment.getActivity(), fragment, true);
    }

    private OrientationDetector(Activity activity, LifecycleOwner lifecycleOwner, boolean autoRotate) {
        this.activity = activity;
        // Any non-portrait configuration, including reverse landscape, is recorded as landscape at
        // start.
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        createListener();

        this.autoRotate = autoRotate;

        // A lifecycle pause disables the sensor but leaves listening as it is, so the next
        // lifecycle resume re-enables it only if resume() was called.
        lifecycleOwner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            void handlePause() {
                disableListener();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            void handleResume() {
                enableListener();
            }
        });
    }

    private void disableListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    public void pause() {
        listening = false;
        disableListener();
    }

    private void enableListener() {
        if (orientationListener != null && listening) {
            orientationListener.enable();
        }
    }

    public void resume() {
        listening = true;
        enableListener();
    }

    /**
     * 系统方向锁定是否开启
     *
     * @return true:锁定开启，false:锁定关闭
     */
    private boolean isSystemRotationLocked() {
        // The setting is nonzero when auto-rotate is on. A missing setting reports locked, and any
        // other exception leaves the initial true.
        boolean locked = true;
        // See if the accelerometer_rotation system setting is enabled
        try {
            if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 0) {
                locked = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        } catch (Exception e) {
        }
        return locked;
    }

    private void createListener() {
        orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Checked on every reading, so a change to the lock applies without recreating the
                // listener.
                if (isSystemRotationLocked()) {
                    return;
                }
                // Zones: 350 to 359 and 0 to 10 are portrait, 260 to 270 landscape, 80 to 90
                // reverse landscape. Other readings, including -1 when the device lies flat,
                // change nothing. Example: a reading of 265 in portrait with no override requests
                // landscape.
                if ((orientation >= 0 && orientation <= 10) || orientation >= 350) {
                    if (!autoRotate) {
                        return;
                    }
                    if (manualOverride) {
                        if (OrientationDetector.this.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            pendingChange = true;
                        } else if (pendingChange) {
                            manualOverride = false;
                        }
                    } else if (OrientationDetector.this.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        OrientationDetector.this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        pendingChange = false;
                    }
                } else if (orientation >= 260 && orientation <= 270) {
                    if (manualOverride) {
                        if (OrientationDetector.this.orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            pendingChange = true;
                        } else if (pendingChange) {
                            manualOverride = false;
                        }
                    } else if (OrientationDetector.this.orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        OrientationDetector.this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        pendingChange = false;
                    }
                } else if (orientation >= 80 && orientation <= 90) {
                    if (manualOverride) {
                        // Reverse landscape is stored as the literal 2 from the state comment, not
                        // as the constant requested from the activity.
                        if (OrientationDetector.this.orientation != 2) {
                            pendingChange = true;
                        } else if (pendingChange) {
                            manualOverride = false;
                        }
                    } else if (OrientationDetector.this.orientation != 2) {
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        OrientationDetector.this.orientation = 2;
                        pendingChange = false;
                    }
                }
            }
        };
    }

    private void setOrientation(int orientation) {
        // When the activity is gone or finishing, the request is dropped with a log, while callers
        // still update the stored state.
        if (activity == null || activity.isFinishing()) {
            Log.e("OrientationDetector", "activity is not available when orientation changes");
        } else {
            activity.setRequestedOrientation(orientation);
        }
    }

    public void toggleOrientation() {
        // Setting the override first keeps the next sensor reading from undoing the toggle.
        // Example: in portrait, a toggle goes to landscape; an upright reading of 5 sets
        // pendingChange, and a later reading of 265 clears the override.
        manualOverride = true;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            pendingChange = false;
        } else {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            pendingChange = false;
        }
    }
}
