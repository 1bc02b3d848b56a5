/*
 * Movement-sensor listener that, when constructed, looks up the SensorManager and records which
 * motion sensors the device offers, in public flags that callers can read right away. Availability
 * is decided once, by whether a default sensor of each type exists. onPause detaches this listener
 * from the SensorManager, while the event and accuracy callbacks and onResume have empty bodies.
 */
package com.zalbetia.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Class that handles the sensors that provide
 * movement and vibration readings
 * */
public class SensorHandlerMovement implements SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor accelerometer, linearAcceleration, magnetometer, gyroscope, rotationVector, gravitySensor,
		sensorProximity;
	
	/** A flag that denotes whether this sensor is available */
	public boolean isAccelAvailable = false;
	public boolean isGravityAvailable = false;
	public boolean isLinearAccelAvailable = false;
	public boolean isGyroAvailable = false;
	public boolean isRotationVectorAvailable = false;
	public boolean isMagneticAvailable = false;
	public boolean isProximityAvailable = false;

	/** constructor takes in a context */
	public SensorHandlerMovement(Context context){
		// This call must happen here because onPause dereferences mSensorManager, and only
		// checkSensorAvailability assigns it.
		this.checkSensorAvailability(context);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
	}
	
	public void onResume(){
		
	}
	
	public void onPause(){
		// Removes this listener from every sensor it is registered for, so no events arrive while
		// paused.
		mSensorManager.unregisterListener(this);
	}
	/**
	 * Method that checks which of the movement
	 * sensors are available.
	 */
	private void checkSensorAvailability(Context context) {

		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// A null default sensor means the type is absent: on a device without a gyroscope,
		// getDefaultSensor(TYPE_GYROSCOPE) returns null and isGyroAvailable stays false.
		isAccelAvailable = (mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null);
		isGravityAvailable = (mSensorManager
				.getDefaultSensor(Sensor.TYPE_GRAVITY) != null);
		isLinearAccelAvailable = (mSensorManager
				.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null);
		isGyroAvailable = (mSensorManager
				.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null);
		isRotationVectorAvailable = (mSensorManager
				.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null);
		isMagneticAvailable = (mSensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null);
		isProximityAvailable = (mSensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null);
	}

}
