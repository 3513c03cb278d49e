package com.gallatro;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports how far the phone is tilted sideways, in whole degrees, to a rich-media view; the views
 * act once the tilt moves more than offsetThreshold degrees from their first reading.
 */
public class RichMediaReporter implements SensorEventListener {

    /** 触发动画的倾斜角度 */
    public static int offsetThreshold = 15;

    public interface OffsetCallback {
        void onOffset(int offset);
    }

    private final SensorManager sensorManager;
    private final OffsetCallback callback;
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    private boolean started;

    public RichMediaReporter(Context context, OffsetCallback callback) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.callback = callback;
    }

    public void start() {
        // A second start() while registered does nothing; without a sensor service the reporter
        // never reports.
        if (started || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            // started stays false when there is no rotation vector sensor or registration fails,
            // so stop() then skips unregistering.
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // orientation[2] is the roll: the sideways tilt
        callback.onOffset((int) Math.toDegrees(orientation[2]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
