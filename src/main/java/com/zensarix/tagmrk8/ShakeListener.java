/*
 * Turns accelerometer readings into onShake callbacks. resume registers this object with the
 * sensor service; each reading's magnitude is then compared with the threshold, and a repeat
 * within the interval is dropped. pause unregisters it, so the owner must pair the two with its
 * own lifecycle or readings keep arriving.
 */
package com.zensarix.tagmrk8;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the device from the accelerometer. On a device without one it stays idle.
 */
public class ShakeListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /** Acceleration beyond gravity, in g, that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 2.5f;
    /** Shakes closer together than this, in ms, are reported once. */
    private static final long SHAKE_INTERVAL = 500;

    private final SensorManager sensorManager;
    private OnShakeListener listener;
    private long lastShake;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void resume() {
        // A missing sensor service or accelerometer leaves nothing registered, so no shake is ever
        // reported.
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void pause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each axis is scaled to g and the whole magnitude, gravity included, is compared, so a
        // device at rest reads about 1. For 30, 30, 30 m/s² each axis is about 3.06 g and the
        // magnitude about 5.3, above 2.5; lastShake starts at 0, so a first strong reading always
        // passes.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        double force = Math.sqrt(x * x + y * y + z * z);
        long now = System.currentTimeMillis();
        if (force > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL) {
            lastShake = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
