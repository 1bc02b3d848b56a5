/*
 * Hosts the full-screen camera screen: a live camera preview with a translucent LibGDX drawing
 * surface layered over it, plus a banner ad. onCreate reads preferences, opens the camera through
 * the controller, adds the preview view before the LibGDX view, and fills public static strings
 * with button labels. onPause releases the camera and removes both views; onResume, finding the
 * preview reference cleared, reopens the camera with the current image-quality setting and adds
 * both views back in the same order. setFixedSize and restoreFixedSize resize the drawing surface
 * and return it to the size saved at startup.
 */
package com.zalbetia.laserlevel;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalbetia.admob.AdMobAndroidApplication;
import com.zalbetia.anglemeterswift.R;
import com.zalbetia.laserlevel.camera.AndroidDeviceCameraController;
import com.zalbetia.laserlevel.camera.CameraSurfaceView;
import com.zalbetia.laserlevel.camera.DeviceCameraControl;

/** 
 * AnglemeterSwift
 * The main Activity for the camera view and the functionality below it.
 */
public class ActivityLaserLevel extends AdMobAndroidApplication {

	private FrameLayout preview;
	private RelativeLayout layoutLaserMain;

	private SurfaceView libGDXView;
	private CameraSurfaceView mCameraPreview;
	private SharedPreferences mSharedPreferences;
	private DeviceCameraControl cameraControl;

	/** Picture resolution: true for full HD (1920 wide), false for HD */
	private boolean isImageHD = false;	
	/**
	 * Read from preferences; true only until the first launch has shown the zoom hint.
	 */
	private boolean isFirstStart = true;
	private boolean isQuickSave;

	private int origWidth;
	private int origHeight;

	/**
	 * Filled in onCreate from string resources; they stay null until then.
	 */
	public static String stringButtonSave;
	public static String stringButtonFreeze;
	public static String stringButtonAngle;
	public static String stringButtonReset;
	public static String stringButtonCapture;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSystemSettings();
		hideSystemUI();

		setContentView(R.layout.activity_laser);
		layoutLaserMain = (RelativeLayout) findViewById(R.id.layoutMainLaser);
		preview = (FrameLayout) findViewById(R.id.camera_preview);

		//A class for the android device camera interaction. Initializes the camera.
		cameraControl = new AndroidDeviceCameraController(this, isImageHD);
		// Opens the camera now so that setCameraView can hand its Camera object to the preview
		// surface.
		cameraControl.getCameraInstance();

		// The camera view goes into the frame first, then the LibGDX view, which is drawn over it
		// as a media overlay.
		setCameraView();
		setLibGDXSurfaceView();

		//Show a banner ad
		setUpAds(layoutLaserMain, RelativeLayout.ALIGN_PARENT_TOP);
		addBanner();
		showBanner();

		// Clears the first-start flag in preferences so the hint appears once; commit writes the
		// change synchronously.
		if(isFirstStart) {
			Toast.makeText(this, "Pinch to zoom in ", Toast.LENGTH_SHORT).show();
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean(getResources().getString(R.string.key_first_start_swift), false);
			editor.commit();
		}
		stringButtonSave = getString(R.string.save);
		stringButtonFreeze = getString(R.string.freeze);
		stringButtonAngle = getString(R.string.angle);
		stringButtonReset = getString(R.string.fab_reset);
		stringButtonCapture = getString(R.string.capture);
	}

	private void getSystemSettings() {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		isFirstStart = mSharedPreferences.getBoolean(getResources().getString(R.string.key_first_start_swift), true);
		isImageHD = mSharedPreferences.getBoolean(getResources().getString(R.string.key_image_quality), false);
		isQuickSave = mSharedPreferences.getBoolean(getResources().getString(R.string.key_save_quick), true);
	}

	private void setLibGDXSurfaceView() {
		//Initialize the LibGDX drawing with alpha 8
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// Eight bits per channel, alpha included, plus four multisamples, so the drawing can keep
		// transparent areas over the camera image.
		cfg.r=8;
		cfg.g=8;
		cfg.b=8;
		cfg.a=8;
		cfg.numSamples=4;
		// The CameraLibGDX listener receives the camera controller and this activity;
		// initializeForView returns the GL view that is added to the preview frame.
		libGDXView = (SurfaceView) initializeForView(new CameraLibGDX(this, cameraControl, this), cfg);
		libGDXView.setZOrderMediaOverlay(true);
		preview.addView(libGDXView);

		if (graphics.getView() instanceof SurfaceView) {
			SurfaceView glView = (SurfaceView) graphics.getView();
			// A translucent format lets pixels left transparent by the drawing show the camera
			// preview underneath.
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}

		graphics.getView().setKeepScreenOn(true);

		//Save the original screen dimensions 
		origWidth = graphics.getWidth();
		origHeight = graphics.getHeight();
	} 

	private void setCameraView() {
		//Create the surface view that shows the live image from the camera
		//by passing it the Android Camera instance 
		mCameraPreview = new CameraSurfaceView(this, ((AndroidDeviceCameraController)cameraControl).mCamera);
		((AndroidDeviceCameraController)cameraControl).setCameraPreviewSurface(mCameraPreview);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		mCameraPreview.setLayoutParams(params);

		//Display the preview surface
		preview.addView(mCameraPreview);
	}

	//Runs a task on the main UI thread through the application handler
	@Override
	public void post(Runnable r) {
		// handler comes from the LibGDX Android application base; the controller's Async methods
		// go through here so camera calls run on the UI thread.
		handler.post(r);
	}

	//Resizes the LibGDX drawing surface to the given size
	public void setFixedSize(int width, int height) {
		if (graphics.getView() instanceof SurfaceView) {
			SurfaceView glView = (SurfaceView) graphics.getView();
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			// Pins the GL surface buffer to width by height pixels; the view itself keeps its
			// layout size and the buffer is scaled to fit it.
			glView.getHolder().setFixedSize(width, height);
		}
	}
	//Resizes the LibGDX drawing surface back to the original screen dimensions
	public void restoreFixedSize() {
		if (graphics.getView() instanceof SurfaceView) {
			SurfaceView glView = (SurfaceView) graphics.getView();
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			glView.getHolder().setFixedSize(origWidth, origHeight);
		}
	}

	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The preview is null only after onPause, so this rebuild runs on a return from pause and
		// not on the first resume after onCreate.
		if (mCameraPreview == null) {
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			isImageHD = mSharedPreferences.getBoolean(getResources().getString(R.string.key_image_quality), false);
			// The resolution must be set before onResume reopens the camera, because the picture
			// size is chosen while the camera is opened.
			cameraControl.setImageResolution(isImageHD);
			cameraControl.onResume();
			setCameraView();
			libGDXView.setZOrderMediaOverlay(true);
			preview.addView(libGDXView);
		}
		// Refreshes every preference field, isFirstStart included, on each resume.
		getSystemSettings();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing the camera here frees it while paused; nulling mCameraPreview below is the
		// signal onResume checks to rebuild both views.
		cameraControl.releaseCamera();
        preview.removeView(mCameraPreview);
        preview.removeView(libGDXView);
		
		mCameraPreview = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
	}

	@SuppressWarnings("deprecation")
	public void hideSystemUI() {

		View decorView = getWindow().getDecorView();
		// Hide the status bar in sticky immersive mode.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		View decorView = getWindow().getDecorView();
		if (hasFocus) {
			// Re-applies sticky immersive fullscreen each time the window regains focus.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
}
