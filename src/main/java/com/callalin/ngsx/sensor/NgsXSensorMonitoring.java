/*
 * Takes a single reading from one Android sensor on demand. requestSensorValues registers a
 * listener that copies the first event, unregisters itself and notifies lock_object.
 * getSensorValues then waits up to one second on that lock, unregisters the listener again in
 * every case and returns the copy. The calls must come in that order, and is_monitoring keeps a
 * second request from registering another listener while one is pending.
 */
package com.callalin.ngsx.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class NgsXSensorMonitoring {

	private final Sensor sensor;
	private final SensorManager sensor_manager;
	private final Object lock_object = new Object();
	private float[] sensor_values;
	private SensorEventListener sensor_event_listener;
	private boolean is_monitoring;
	
	public NgsXSensorMonitoring(Context context, int sensorType) {
		sensor_manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Null when the device has no sensor of this type; both public methods then register
		// nothing and yield null.
		sensor = sensor_manager.getDefaultSensor(sensorType);
		is_monitoring = false;
	}
	
	public float[] getSensorValues() {
		if(sensor == null)
			return sensor_values;
		
		synchronized (lock_object) {
			try {
				// Returns on notify or after 1000 ms; after a timeout sensor_values is still null,
				// as the request left it.
				lock_object.wait(1000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and reports that no reading was taken.
				Thread.currentThread().interrupt();
				return null;
			} finally {
				try {
					// Unregistering here stops a listener that was left running after a timeout or
					// an interrupt.
					sensor_manager.unregisterListener(sensor_event_listener, sensor);
				} catch (Exception e) {
					e.printStackTrace();
				}
				is_monitoring = false;
			}
		}
		
		return sensor_values;
	}

	public void requestSensorValues() {
		if(sensor == null)
			return;
		
		if(is_monitoring)
			return;
		is_monitoring = true;
		sensor_values = null;
		sensor_event_listener = new SensorEventListener() {
			
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				
			}
			
			@Override
			public void onSensorChanged(SensorEvent event) {
				// Take a single reading, stop listening and wake the waiting caller
				synchronized (lock_object) {
					// Cloned because the framework may reuse the event's values array for later
					// events.
					sensor_values = event.values.clone();
					
					try {
						sensor_manager.unregisterListener(sensor_event_listener, sensor);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						is_monitoring = false;
						lock_object.notify();	
					}
				}
			}
		};
		
		try {
			sensor_manager.registerListener(sensor_event_listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (IllegalStateException e) {
			// ignored
		}
	}
}
