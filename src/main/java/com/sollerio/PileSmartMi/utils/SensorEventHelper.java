/*
 * Listens to the orientation sensor and rotates a map marker to follow the device heading. The
 * caller registers and unregisters the listener and supplies the marker with setCurrentMarker;
 * each reading is throttled, adjusted for screen rotation, normalised to between -180 and 180
 * degrees, and applied only when it moved by at least 3 degrees.
 */
package com.sollerio.PileSmartMi.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps2d.model.Marker;

/**
 * Turns the current location marker with the device's heading (orientation sensor).
 */
public class SensorEventHelper implements SensorEventListener {

    /**
     * Minimum gap in milliseconds between two applied readings.
     */
    private static final int TIME_SENSOR = 100;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Activity mActivity;
    private Marker mMarker;
    /**
     * Time of the last applied reading; it is updated only when the marker angle changes, so
     * skipped small changes do not restart the throttle.
     */
    private long lastTime = 0;
    /**
     * Last applied heading in degrees, compared with each new reading.
     */
    private float mAngle;

    public SensorEventHelper(Activity activity) {
        mActivity = activity;
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            // Without a sensor manager or this sensor type, mSensor stays null and both register
            // and unregister do nothing.
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
    }

    public void registerSensorListener() {
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensorListener() {
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.unregisterListener(this, mSensor);
        }
    }

    public void setCurrentMarker(Marker marker) {
        mMarker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        float x = event.values[0];
        // Adds the display rotation so the heading matches the screen; e.g. azimuth 300 in
        // landscape (90) gives 390, which the next steps turn into 30.
        x += getScreenRotationOnPhone();
        x %= 360.0F;
        if (x > 180.0F) {
            x -= 360.0F;
        } else if (x < -180.0F) {
            x += 360.0F;
        }
        // Changes under 3 degrees are dropped, so small sensor noise does not turn the marker.
        if (Math.abs(mAngle - x) < 3.0f) {
            return;
        }
        mAngle = Float.isNaN(x) ? 0 : x;
        if (mMarker != null) {
            // The marker is turned the opposite way to the heading, e.g. heading 30 sets 330.
            mMarker.setRotateAngle(360 - mAngle);
        }
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private int getScreenRotationOnPhone() {
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                // ROTATION_270 is returned as -90 rather than 270; after the normalisation in
                // onSensorChanged both give the same heading.
                return -90;
            default:
                return 0;
        }
    }
}
