package com.facebook.react;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Turns the accelerometer into the phone's rotation in degrees (0 upright, 90 on its left side, …)
 * and hands it to the page's handler as message 1008, arg1 the degrees.
 */
public class OrientationSensorListener implements SensorEventListener {
    private static final int MSG_ORIENTATION = 1008;
    private final Handler handler;

    public OrientationSensorListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Negating the readings turns the accelerometer's reaction to gravity into gravity's own
        // direction.
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // Flat on a table the rotation is unknown.
        if (4 * (x * x + y * y) < z * z) {
            return;
        }
        // Held upright, the raw y is about +9.8, so y here is -9.8. atan2(9.8, 0) is 90°, which
        // gives 0.
        int degrees = 90 - (int) Math.round(Math.toDegrees(Math.atan2(-y, x)));
        // Java's % keeps the sign, so the extra 360 maps -90 to 270.
        degrees = ((degrees % 360) + 360) % 360;
        if (handler != null) {
            handler.obtainMessage(MSG_ORIENTATION, degrees, 0).sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
