/*
 * Turns accelerometer readings into shake events: each reading's g-force is compared to a
 * threshold, shakes closer than 500 ms apart are ignored, and a running count that resets after 3
 * s without a shake is passed to the listener. Nothing is reported until setOnShakeListener
 * supplies a listener.
 */
package com.torrenor.ozzy.c2m;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener
{
    private OnShakeListener listener;
    private int shakeCount;
    private long lastShakeTime;

    public static String dailyLoginEvent = "c2m_daily_login_event";

    /**
     * Returns the base event name plus the application class name and "_login" only when the
     * result contains ".c2m.C2Mapplication"; otherwise, or on any error, it returns the base name
     * unchanged.
     */
    public static String getDailyLoginEvent() {
        String event = dailyLoginEvent;

        Context context = C2MApplication.getInstance().getApplicationContext();
        try {
            String className = context.getApplicationInfo().className;
            event = event + "_"+ className +"_login";
            if (event.contains(".c2m.C2Mapplication")) {
                return event;
            }
        } catch (Exception e) {
        }
        return dailyLoginEvent;

    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
    
    public void onSensorChanged(SensorEvent event)
    {
        if (listener != null) {
            // Assumes at least three values, as an accelerometer supplies.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            /**
             * <p>Change this number for lower or higher sensitivity</p>
             * <p>NOTE: The higher the number, the less sensitivity.</p>
             */
            final float shakeNumber = 2.9f;
            // gForce will be close to 1 when there is no movement.
            double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);


            if (gForce > shakeNumber)
            {
                final long actualTime = System.currentTimeMillis();

                // Readings within 500 ms of the last counted shake return early without moving
                // lastShakeTime.
                if (lastShakeTime + 500 > actualTime)
                {
                    return;
                }

                // After 3000 ms without a counted shake the count restarts, so the next listener
                // call gets 1; e.g. shakes at 0, 600 and 1200 ms report 1, 2, 3, and one at 5000
                // ms reports 1.
                if ((lastShakeTime + 3000) < actualTime)
                {
                    shakeCount = 0;
                }

                lastShakeTime = actualTime;
                ++shakeCount;

                listener.onShake(shakeCount);
            }
        }
    }

    /**
     * Sets the shake listener
     *
     * @param listener OnShakeListener
     */
    public void setOnShakeListener(OnShakeListener listener)
    {
        this.listener = listener;
    }

    public interface OnShakeListener
    {
        public void onShake(int count);
    }


}
