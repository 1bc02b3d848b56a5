package com.zalbetia.laserlevel.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The surface that shows the live camera image. The preview starts when the surface is created
 * and stops when it is destroyed.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private final Camera camera;

	@SuppressWarnings("deprecation")
	public CameraSurfaceView(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.d("CameraSurfaceView", "Error setting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null) return;
		try {
			camera.stopPreview();
		} catch (RuntimeException e) {
			// the camera was already released in onPause
		}
	}
}
