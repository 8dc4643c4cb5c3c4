/*
 * Turns accelerometer readings into a shake signal for LSDK. It measures total acceleration in
 * multiples of g and suppresses repeats within a one-second window.
 */
package com.EldaLio.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.EldaLio.sdk.LSDK;

/**
 * 摇一摇监听：加速度超过两倍重力时通知 LSDK 显示悬浮窗，一秒内只通知一次
 */
public class ShakeSensorEventListener implements SensorEventListener {
    private static final float SHAKE_G_FORCE = 2.0f;
    private static final long SHAKE_INTERVAL = 1000;
    private long nextShakeTime;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest the vector is about 1 g; (15, 15, 9.81) m/s² gives sqrt(1.53²+1.53²+1²) ≈ 2.38 g
        // and counts as a shake.
        if (Math.sqrt(x * x + y * y + z * z) < SHAKE_G_FORCE) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now < nextShakeTime) {
            return;
        }
        // nextShakeTime starts at 0, so the first shake always fires; shakes inside the window are
        // dropped without moving it.
        nextShakeTime = now + SHAKE_INTERVAL;
        LSDK.getInstance().send(LSDK.SHAKE_THE_PHONE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
