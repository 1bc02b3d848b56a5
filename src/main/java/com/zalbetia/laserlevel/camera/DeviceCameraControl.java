/*
 * Lists the camera operations the drawing code calls; in AndroidDeviceCameraController each Async
 * variant posts the matching call to the UI thread instead of running it directly.
 */
package com.zalbetia.laserlevel.camera;

import android.os.Bundle;

import com.badlogic.gdx.graphics.Pixmap;

/** 
 * AnglemeterSwift
 * Interface for the camera operations, implemented by AndroidDeviceCameraController.
 */
public interface DeviceCameraControl {

	public void setImageResolution(boolean isImageHD);
	
	void getCameraInstance();
	
	void startPreview();
	
	void stopPreview();
	
	void getCameraInstanceAsync();
	
	void startPreviewAsync();
	
	void stopPreviewAsync();
	
	boolean isReady();
	
	void releaseCamera();
	
	void takePicture();
	
	void takePictureAsync();
	
	void saveAsJpeg(Pixmap pixmap);
	
	/**
	 * Null until a picture's data has arrived; takePictureAsync clears it before the shot is
	 * requested.
	 */
	byte[] getPictureData();
	
	void startRecordActivity(Bundle bundle);
	
	void startRecordActivityAsync(Bundle bundle);

	void setZoom(int step);
	
	void setZoomAsync(int step);
	
	int getZoom();

	void onResume();

	void showToast(String message, int duration);

	
}
