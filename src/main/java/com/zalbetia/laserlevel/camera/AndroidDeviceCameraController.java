package com.zalbetia.laserlevel.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.badlogic.gdx.graphics.Pixmap;
import com.zalbetia.anglemeterswift.R;
import com.zalbetia.laserlevel.ActivityImageRecord;
import com.zalbetia.laserlevel.ActivityLaserLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** 
 * AnglemeterSwift
 * Implementation for the DeviceCameraControl interface. It is responsible for operations based on the 
 * Android camera device API
 */
public class AndroidDeviceCameraController implements DeviceCameraControl, Camera.PictureCallback {

	public Camera mCamera;
	private CameraSurfaceView cameraSurface;
	private final ActivityLaserLevel activity;
	private boolean isImageHD = false ;
	private byte[] pictureData;
	private String photoPath;
	
	public AndroidDeviceCameraController(ActivityLaserLevel activity, boolean isImageHD) {
		this.activity = activity;
		this.isImageHD = isImageHD;
	}

	public Camera getCamera() {
		return mCamera;
	}

	@Override
	public void setImageResolution(boolean isImageHD) {
		this.isImageHD = isImageHD;
	}

	public synchronized void setCameraPreviewSurface(CameraSurfaceView cameraSurface) {
		this.cameraSurface = cameraSurface;
	}
	
	/**
	 * Example, back camera: sensor 90 and display rotation 90 gives (90-90+360)%360 = 0. Front
	 * camera: sensor 270 and rotation 0 gives 270, then (360-270)%360 = 90.
	 */
	private void setCameraDisplayOrientation(final ActivityLaserLevel activity, final int cameraId, final Camera camera) {
		android.hardware.Camera.CameraInfo info =new android.hardware.Camera.CameraInfo();
		//obtain the basic camera information
		android.hardware.Camera.getCameraInfo(cameraId, info);
		//get the current rotation of the phone screen based on natural orientation
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0: degrees = 0; break;
		case Surface.ROTATION_90: degrees = 90; break; 
		case Surface.ROTATION_180: degrees = 180; break;
		case Surface.ROTATION_270: degrees = 270; break;
		}
		int result;
		//Get the phones rotation from zero and apply it to the camera preview
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;  // compensate the mirror
		} else {  // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}
	
	@Override
	public synchronized void getCameraInstance() {
		// Does nothing if a camera is already open. Exceptions are swallowed, so a failed open
		// leaves mCamera null, which isReady and takePicture check.
		if(mCamera == null){
			try {
				// attempt to get a Camera instance
				mCamera = Camera.open();
			    setCameraDisplayOrientation(activity, 0, mCamera);
			    setCameraParameters();
			}
			catch (Exception e){
				// Camera is not available (in use or does not exist)
			}
		}
	}
	//Sets the camera parameters
	public void setCameraParameters() {
		 Camera.Parameters params = mCamera.getParameters();
		 // The size must come from this camera's own supported list.
		 Camera.Size size = setCameraSize(params, isImageHD);
		 params.setPictureSize(size.width, size.height);
		 params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		 params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);     
		 params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);     
		 params.setExposureCompensation(0);
		 //This value means is how much to compress the picture with 0 being the highest compression(worst) and 100 being the highest quality
		 params.setJpegQuality(100);
		 //Set the camera parameters
		 mCamera.setParameters(params);
	}

	//Picks the picture size: width 1920 for HD, otherwise 1280x720 or a size 720 wide, else the first supported size
	private Camera.Size setCameraSize(Camera.Parameters params, boolean isImageHD){
		//Getting the available picture sizes for the proper camera
		List<Camera.Size> list = params.getSupportedPictureSizes();
		//Default to the first supported size
		Camera.Size size = list.get(0);
		if(isImageHD){
			for(int i = 0; i< list.size(); i++){
				if(list.get(i).width == 1920){
					size = list.get(i);
					break;
				} 
			}
		} else {
			for(int i = 0; i< list.size(); i++){
				if(list.get(i).width == 1280  && list.get(i).height == 720){
					size = list.get(i);
					break;
				} else if(list.get(i).width == 720){
					size = list.get(i);
				} 
			}
		}
		return size;
	}

	public int getZoom(){
		Camera.Parameters params = mCamera.getParameters();
		return params.getZoom();
	}
	
	/**
	 * step is added to the current zoom, clamped to 0..max. Example: zoom 28, max 30, step 5
	 * gives 30. Without zoom support the parameters are written back unchanged.
	 */
	public synchronized void setZoom(int step){
		Camera.Parameters params = mCamera.getParameters();
		int maxzoom = params.getMaxZoom();
		int zoom = params.getZoom();
		if (params.isZoomSupported()) {
			zoom+= step;
			if(zoom> maxzoom){
				zoom= maxzoom;
			}else if(zoom< 0) {
				zoom = 0;
			}
			params.setZoom(zoom);
		}
		mCamera.setParameters(params);
	}

	public synchronized void setZoomAsync(final int step){
		Runnable r = new Runnable() {
			public void run() {
				setZoom(step);
			}
		};
		activity.post(r);
	}
	
    //Starts the camera preview
	public synchronized void startPreview() {
		// The preview starts only once both a surface is attached and a camera is open.
		if (cameraSurface != null && mCamera != null) {
			mCamera.startPreview();
		}
	}
	//Stops the camera preview
	public synchronized void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
	//Takes a picture using the device camera
	public synchronized void takePicture() {
		if(mCamera !=null){
			mCamera.takePicture(null, null, this);
			
		}else {
			Toast.makeText(activity, "Camera not found", Toast.LENGTH_SHORT).show();	
		}
	}

	//Callback function for taking a picture which stores the picture data byte array to the pictureData class field.
	@Override
	public synchronized void onPictureTaken(byte[] data, Camera camera) {
		// Registered as the JPEG callback in takePicture, so data holds the JPEG bytes.
		pictureData = data;
	}

	//Gets the data after a picture is taken and the callback is called
	public synchronized byte[] getPictureData(){
		return pictureData;
	}

	//Opens the activity for recording the angle measurement
	public void startRecordActivity(Bundle bundle) {
		Intent intent = new Intent(activity, ActivityImageRecord.class);
		intent.putExtra("bundle", bundle);
		activity.startActivity(intent);
	}

	/** The methods below post the above operations to the main UI thread. */
	
	//Open the camera on the UI thread
	public void getCameraInstanceAsync(){
		Runnable r = new Runnable() {
			public void run() {
				getCameraInstance();
			}
		};
		activity.post(r);
	}
	//Starts the camera preview on the UI thread
	public synchronized void startPreviewAsync() {
		Runnable r = new Runnable() {
			public void run() {
				startPreview();
			}
		};
		activity.post(r);
	};
	//Stops the camera preview
	public synchronized void stopPreviewAsync() {
		Runnable r = new Runnable() {
			public void run() {
				stopPreview();
			}
		};
		activity.post(r);
	}
	//Takes a picture on the UI thread; the data arrives in onPictureTaken
	public synchronized void takePictureAsync() {
		// Cleared before the request is posted, so getPictureData returns null until the new
		// picture arrives.
		pictureData = null;
		Runnable r = new Runnable() {
			public void run() {
				takePicture();
			}
		};
		activity.post(r);
	}
	//Starts the record activity on the UI thread, passing it the bundle
	public void startRecordActivityAsync(final Bundle bundle) {
		Runnable r = new Runnable() {
			public void run() {
				startRecordActivity(bundle);
			}
		};
		activity.post(r);
	}
	
	//Saves the pixmap as a JPEG in an async task
	public void saveAsJpeg(Pixmap pixmap) {
		new PhotoMergerAsyncTask().execute(pixmap);	
	}
	
	/**
	 * doInBackground runs off the UI thread. onPostExecute runs on it and reports using photoPath
	 * set during the save.
	 */
	private class PhotoMergerAsyncTask extends AsyncTask<Pixmap, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Pixmap... data) {
			return mergeAndSaveImage(data[0]);
		}
		@Override
		protected void onPostExecute(Boolean saved) {
			super.onPostExecute(saved);
			if(saved){
				Toast.makeText(activity, activity.getString(R.string.image_saved_successfully_) + photoPath, Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(activity, activity.getString(R.string.could_not_save_image), Toast.LENGTH_LONG).show();
			}
		}
	}

	private boolean mergeAndSaveImage(Pixmap pixmap){
		File pictureFile = getOutputMediaFile();
		if (pictureFile == null) {
			return false;
		}
		photoPath = pictureFile.getAbsolutePath();
		FileOutputStream fos = null;
		try {
			// Each RGBA pixel is repacked as ARGB. Example: 0x11223344 gives RGB 0x00112233 and A
			// 0x44000000, so ARGB 0x44112233.
			Bitmap bmp = Bitmap.createBitmap(pixmap.getWidth(), pixmap.getHeight(), Bitmap.Config.ARGB_8888);
			int xl= pixmap.getWidth();
			for(int x=0; x< xl; x++) {
				int yl= pixmap.getHeight();
				for(int y=0; y< yl; y++){
					int color= pixmap.getPixel(x, y);
					//convert RGBA to ARGB
					int RGB= color >> 8;
					int A= (color & 0x000000ff) << 24;
					int ARGB= A | RGB;
					bmp.setPixel(x, y, ARGB);
				}
			}
			fos = new FileOutputStream(pictureFile);
			// JPEG at quality 80 keeps no alpha channel.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			// Asks the media scanner to index the file so gallery apps list it.
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));
		} catch (FileNotFoundException e) {
			return false;
		} finally {
			// true is returned only here, after the stream closes without error. A failed open or
			// close gives false.
			if (fos != null) {
				try {
					fos.close();
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/** Create a File for saving an image */
	private static File getOutputMediaFile() { 
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Thracian Software/Anglemeter Swift");
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		return mediaFile;
	}

	@Override
	public boolean isReady() {
		return cameraSurface != null && mCamera != null;	
	}

	@Override
	public void releaseCamera() {
		if (mCamera != null){
			// The preview is stopped before release. Setting null lets getCameraInstance reopen
			// later.
			mCamera.stopPreview();
			mCamera.release();        // release the camera for other applications
			mCamera = null;
		}
	}
	//Gets the camera instance before resuming
	@Override
	public void onResume() {
		// Reopens the camera only if releaseCamera left mCamera null.
		getCameraInstance();		
	}
	
	//Display a toast message on the UI thread
	@Override
	public void showToast(final String message, final int duration) {
		Runnable r = new Runnable() {
			public void run() {
				Toast.makeText(activity, message, duration).show();	
			}
		};
		activity.post(r);
	}

}
