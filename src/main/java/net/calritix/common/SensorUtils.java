/*
 * Turns accelerometer readings into a one-shot signal that the device has settled. The outer class
 * owns the SensorManager registration. The inner listener compares each reading with the previous
 * one and calls the TriggerListener once the device has stayed still for more than 0.5 s after
 * moving. Call register to start receiving events and unregister to stop them.
 */
package net.calritix.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

public class SensorUtils {
	
	private SensorManager mSensorManager;
    private Sensor mSensor;
    private CustomSensorEventListener customSensorEventListener;
    private TriggerListener triggerListener;
    
    @SuppressWarnings("all")
	public SensorUtils(Context context,TriggerListener trigger){
    	triggerListener = trigger;
    	
        mSensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        customSensorEventListener = new CustomSensorEventListener();
    }
    
    /**
     * 开始监听
     */
    public void register() {
        // Events arrive only after this call; the constructor just looks up the sensor and builds
        // the listener.
        mSensorManager.registerListener(customSensorEventListener, mSensor,SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    /**
     * 销毁监听
     */
    public void unregister() {
        mSensorManager.unregisterListener(customSensorEventListener, mSensor);
    }
    
    private class CustomSensorEventListener implements SensorEventListener {
        private Calendar mCalendar;
        private long lastStaticStamp = 0;
        private boolean trigger = false;
        private static final int Delay_Duration = 500; //延时0.5s
        private float DELTA = 1.4f;
        private int lastX;
        private int lastY;
        private int lastZ;
        private double lastValue;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if(event.sensor == null){
                return;
            }
            if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
                //获取三个方向值
                int x = (int) event.values[0];
                int y = (int) event.values[1];
                int z = (int) event.values[2];
                mCalendar = Calendar.getInstance();
                //获取时间
                long stamp = mCalendar.getTimeInMillis();
                // Axis values are cut to int before the difference is taken, so n is the length of
                // an integer change vector. With DELTA at 1.4, n stays at or below it only when at
                // most one axis moved by 1, because a change of one unit on two axes already gives
                // about 1.414.
                int px = Math.abs(lastX - x);
                int py = Math.abs(lastY - y);
                int pz = Math.abs(lastZ - z);
                double n = Math.sqrt(px*px + py*py + pz*pz);
                //稳定态
                if(n<= DELTA && lastValue > DELTA) {
                    lastStaticStamp = stamp;
                    trigger = true;
                } else if(n > DELTA) {
                    trigger = false;
                }
                //保持稳定态的时间是否超过了0.5s
                if(trigger && (stamp - lastStaticStamp > Delay_Duration)) {
                    trigger = false;
                    if(triggerListener != null){
                        triggerListener.trigger();
                    }
                }

                lastX = x;
                lastY = y;
                lastZ = z;
                lastValue = n;
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) { }
    }

    public static interface TriggerListener{
        public void trigger();
    }
    
}
