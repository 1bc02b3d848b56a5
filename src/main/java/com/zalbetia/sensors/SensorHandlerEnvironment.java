/*
 * Environment-sensor listener that takes the system SensorManager from a Context when built and
 * keeps it for its lifetime. Its sensor callbacks and its onResume and onStop hooks have empty
 * bodies, so incoming events are currently ignored.
 */
package com.zalbetia.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Class that handles the sensors that provide 
 * environment related readings.
 * */
public class SensorHandlerEnvironment implements SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor sensorAmbientTemperature, sensorProximity, sensorLight, sensorPressure,
			sensorRelHumidity;

	private boolean isAccelAvailable = false;
	private boolean isGravityAvailable = false;
	private boolean isLinearAccelAvailable = false;
	private boolean isGyroAvailable = false;
	private boolean isRotationVectorAvailable = false;
	private boolean isMagneticAvailable = false;
	private boolean isProximityAvailable = false;

	private Sensor accelerometer, linearAcceleration, magnetometer, gyroscope, rotationVector, gravitySensor;

	/**
	 * Casts the SENSOR_SERVICE lookup to SensorManager, so the Context passed in must be able to
	 * supply that service.
	 */
	public SensorHandlerEnvironment(Context context){
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	public void onResume() {
		
	}
	public void onStop(){
		
	}

}
