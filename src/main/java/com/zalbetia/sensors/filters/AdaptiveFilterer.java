/*
 * Runs a high-pass filter over accelerometer samples, keeping the filtered vector in accelFilter
 * and the previous raw sample in lastAccel between calls; the filter weakens when the magnitude
 * jumps sharply.
 */
package com.zalbetia.sensors.filters;

public class AdaptiveFilterer {

	private static final boolean ADAPTIVE_ACCEL_FILTER = true;
	
	float[] lastAccel = new float[3];
    float[] accelFilter = new float[3];
    Vector3 vector = new Vector3();
    
	public void onAccelerometerChanged(float accelX, float accelY, float accelZ){
		
		float accelFilterCutoffFrequency = 0.9f;
        float accelerometerUpdateFrequency = 30.0f;
        float mAlpha, d;
        float RC = 1.0f / accelFilterCutoffFrequency;
        float dt = 1.0f / accelerometerUpdateFrequency;
        // With a 0.9 cutoff and 30 updates per second, RC≈1.111 and dt≈0.0333, giving
        // filterConstant≈0.971.
        float filterConstant =  RC / (dt + RC);

        float kAccelerometerMinStep = 0.033f;
        float kAccelerometerNoiseAttenuation = 3.0f;
		
        // Adapt the filter strength to how much the magnitude changed
        d = clamp(Math.abs(norm(accelFilter[0], accelFilter[1], accelFilter[2]) - norm(accelX, accelY, accelZ)) / kAccelerometerMinStep - 1.0f, 0.0f, 1.0f);
        // A magnitude change of 0.033 or less clamps d to 0 and keeps alpha at 0.971, while a
        // change of 0.066 or more gives d=1 and alpha≈0.324.
        mAlpha = d * filterConstant / kAccelerometerNoiseAttenuation + (1.0f - d) * filterConstant;

		// Apply the filter
        accelFilter[0] = (accelFilter[0] + accelX - lastAccel[0]) * mAlpha;
        accelFilter[1] = (accelFilter[1] + accelY - lastAccel[1]) * mAlpha;
        accelFilter[2] = (accelFilter[2] + accelZ - lastAccel[2]) * mAlpha;

        // The sample is saved only after filtering, since each step needs the previous raw sample;
        // it starts at zero.
        lastAccel[0] = accelX;
        lastAccel[1] = accelY;
        lastAccel[2] = accelZ;
	}


	private float norm(float x, float y, float z) {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}


	private float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
