/*
 * Shows a glass of milk that empties while the phone is tilted and closes with RESULT_OK once it
 * is empty. onResume registers the tilt listener and onPause removes it, so readings arrive only
 * while this screen is in front. Each tilted reading lowers level by one, and showLevel redraws
 * the milk from level.
 */
package com.fenvato.milkprank;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

/** The glass of milk, which drains while the phone is tilted as if drinking. */
public class ActivityBeer extends Activity {

    private SensorManager sensorManager;
    private View milk;
    /** Out of 100; the glass is full at the start. */
    private int level = 100;

    private final SensorEventListener tiltListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Gravity along the long side stays above about 7 m/s² until the phone leans past 45
            // degrees from upright.
            if (event.values[1] > 7 || level == 0) return;
            // With the guard above, level stops at zero even if readings still arrive after
            // finish, so exactly 100 tilted readings empty a full glass.
            level--;
            showLevel();
            if (level == 0) {
                // RESULT_OK makes ActivityHome open ActivityEnd.
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Scales level onto the drawable's range, so 37 becomes 3700 and a full glass of 100 becomes
     * 10000.
     */
    private void showLevel() {
        // The milk is a clip drawable, whose level runs from 0 to 10000.
        milk.getBackground().setLevel(level * 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beer);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        milk = findViewById(R.id.milk);
        // Draws the full glass before any reading arrives.
        showLevel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered again on every resume, and level carries on from where it
        // stood when the screen was paused.
        sensorManager.registerListener(tiltListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops the readings, and the draining, while another screen covers
        // this one.
        sensorManager.unregisterListener(tiltListener);
    }
}
