package com.zalbetia.anglemeterswift;

import android.app.Application;

/**
 * Application class holding the global angle calibration values.
 */
public class MyApplication extends Application {
	
	/**
	 * Static and mutable, shared across the whole process, and 0.0 on every process start.
	 */
	public static double ANGLE_CALIBRATION = 0.0;

	public static double ANGLE_CALIBRATION_HORIZONTAL = 0.0;
	public static double ANGLE_CALIBRATION_VERTICAL = 0.0;

	@Override
	public void onCreate() {
		super.onCreate();

	}

}
