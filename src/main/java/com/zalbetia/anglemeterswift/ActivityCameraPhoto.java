/*
 * Lets the user pick a gallery image, draw an angle on it and save the image with the drawing as a
 * JPEG. A picked image is measured, given a rotation and target size, then loaded asynchronously
 * by Picasso into a Target that puts the mutable bitmap in the ImageView. The first touch on a
 * loaded image adds an AngleView overlay in the same frame, and later touches are forwarded to it.
 * Saving captures the frame, undoes the rotation, scales to a fixed size and writes a file to
 * external storage.
 */
package com.zalbetia.anglemeterswift;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zalbetia.admob.AdMobApcompatActivity;
import com.zalbetia.angleview.AngleView;
import com.zalbetia.laserlevel.ActivityLaserLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityCameraPhoto extends AdMobApcompatActivity {

	private FrameLayout frameImage;
	private ImageView imageView;
	private BottomBar bottomBar;
	private static final int REQUEST_SELECT_PHOTO = 100;
	/**
	 * Picasso keeps only a weak reference to a Target, so this field keeps the callback alive
	 * until the load completes.
	 */
	private Target target;
	/**
	 * Wraps the loaded bitmap once one arrives, so the clear tab can erase its pixels.
	 */
	private Canvas canvas;
	private AngleView angleView;
	private Bitmap bitmapImage;
	private Bitmap bitmapRotated;
	/**
	 * Width divided by height of the source image, read before any resizing.
	 */
	private float scale;
	private float imageWidth;
	private float imageHeight;
	/**
	 * 90 for landscape sources and 0 otherwise; passed to Picasso and to the AngleView, and undone
	 * when saving.
	 */
	private int rotationAngle = 0;
	private int counterSaveImage = 0;
	private boolean isImageAvailable = false;
	private boolean isTutorialDisplayed = false;

	private RelativeLayout layoutMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_photo);

		frameImage = (FrameLayout) findViewById(R.id.frame_image);
		imageView = (ImageView) findViewById(R.id.ivGallery);
		bottomBar = (BottomBar) findViewById(R.id.bottomBar);
		canvas = new Canvas();
		setImageView();

		layoutMain = (RelativeLayout) findViewById(R.id.layoutCameraPhoto);
		// The order matters: setUpAds builds the banner and stores the layout, addBanner needs
		// both to attach it, and showBanner needs it attached.
		setUpAds(layoutMain, RelativeLayout.ALIGN_PARENT_TOP);
		addBanner();
		showBanner();
	}

	private void setImageView() {

		target = new Target() {
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}

			@Override
			public void onBitmapLoaded(Bitmap loadedImage, Picasso.LoadedFrom from) {

				try {

					// new Canvas(bitmap) requires a mutable bitmap, so immutable results are
					// rejected with an error toast instead of being drawn on.
					if (loadedImage.isMutable()) {
						imageView.setImageBitmap(loadedImage);
						canvas = new Canvas(loadedImage);
						isImageAvailable = true;
						// The draw-an-angle hint appears only for the first image loaded in this
						// activity instance.
						if (!isTutorialDisplayed) {
							Toast.makeText(ActivityCameraPhoto.this,
									R.string.draw_an_angle, Toast.LENGTH_SHORT)
									.show();
							isTutorialDisplayed = true;
						}
					} else {
						Toast.makeText(ActivityCameraPhoto.this,
								R.string.error_image_can_not_be_opened,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(ActivityCameraPhoto.this,
							R.string.error_image_can_not_be_opened,
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		bottomBar.selectTabAtPosition(3);

		bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelected(@IdRes int tabId) {
				setTabSelected(tabId);
			}
		});

		bottomBar.setOnTabReselectListener(new OnTabReselectListener() {

			@Override
			public void onTabReSelected(@IdRes int tabId) {
				setTabSelected(tabId);
			}

		});

		if (imageView != null) {
			imageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (isImageAvailable == true) {
						// The first touch creates the overlay at the touch point and passes the
						// same event on, so the gesture that created it also starts its
						// interaction.
						if (angleView == null) {
							angleView = new AngleView(
									ActivityCameraPhoto.this, event.getX(),
									event.getY(), Color.YELLOW);
							angleView.rotationAngle = rotationAngle;
							frameImage.addView(angleView);
							angleView.dispatchTouchEvent(event);
							angleView.bringToFront();
						} else {
							angleView.dispatchTouchEvent(event);
							angleView.invalidate();
						}

						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							// While the overlay is dragging, the parent is told not to intercept,
							// so an enclosing view cannot take over the drag; ACTION_UP below
							// lifts that again.
							if (angleView.isDragging) {
								imageView.getParent()
										.requestDisallowInterceptTouchEvent(true);
							} else {
								if (bottomBar.getVisibility() == View.INVISIBLE) {
									bottomBar.setVisibility(View.VISIBLE);
								}
							}
							break;
						}
						case MotionEvent.ACTION_UP: {
							imageView.getParent()
									.requestDisallowInterceptTouchEvent(false);
							break;
						}
						}
					}
					// Returning true consumes every touch, even before an image is loaded, so the
					// image view keeps receiving the rest of each gesture.
					return true;
				}
			});
		}
	}

	private void setTabSelected(int tabId) {
		switch (tabId) {
		case R.id.tab_camera: {
			startLaserLevelActivity();
			break;
		}
		case R.id.tab_gallery: {

			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, REQUEST_SELECT_PHOTO);
			break;
		}
		case R.id.tab_clear: {
			isImageAvailable = false;
			if (angleView != null) {
				frameImage.removeView(angleView);
				angleView = null;
			}

			if (canvas != null)
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			imageView.setImageBitmap(null);
			break;
		}
		case R.id.tab_save: {
			// the first selection of this tab is skipped
			if (counterSaveImage > 0) {
				if (isImageAvailable) {
					mergeAndSaveImage();
				} else {
					Toast.makeText(ActivityCameraPhoto.this,
							getString(R.string.select_an_image_from_gallery_),
							Toast.LENGTH_SHORT).show();
				}
			}
			counterSaveImage++;
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_PHOTO: {
			if (resultCode == RESULT_OK) {
				// Only a successful pick is handled; a cancelled pick leaves the current image
				// unchanged.
				setImageViewBitmapPicasso(data);
			}
			break;
		}
		}
	}

	private void setImageViewBitmapPicasso(Intent data) {
		Uri selectedImage = data.getData();

		InputStream inputStream = null;

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds the decoder only reads the image size into outWidth and
		// outHeight and allocates no pixels.
		bitmapOptions.inJustDecodeBounds = true;
		try {
			inputStream = getContentResolver().openInputStream(selectedImage);

			BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
			// A size of zero or less means the stream could not be read as an image; the catch
			// below shows an error toast and returns before any load starts.
			if (bitmapOptions.outWidth <= 0 || bitmapOptions.outHeight <= 0)
				throw new IOException("The image size can not be read.");

			imageWidth = bitmapOptions.outWidth;
			imageHeight = bitmapOptions.outHeight;
			scale = imageWidth / imageHeight;

		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, R.string.error_image_can_not_be_opened, Toast.LENGTH_SHORT).show();
			return;
		} finally {
			// Runs on both paths, including the early return, so an opened stream is always
			// closed.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		checkImageDimensionAndScale();

		// The result arrives later in target.onBitmapLoaded, or in onBitmapFailed, which does
		// nothing.
		Picasso.with(this).load(selectedImage)
				.rotate(rotationAngle)
				.resize((int) imageWidth, (int) (imageHeight ))
				.into(target);
	}

	private void checkImageDimensionAndScale() {
		// Example: a 4000 by 3000 photo is landscape, so rotationAngle is 90; its width exceeds
		// 1920 and scale 4000f/3000f equals 1.3333334f, so it is loaded at 1600 by 1200. A 3000 by
		// 2000 photo gets 1920 by 1080. Images not larger than 1920 on the long side keep their
		// size, and a square image takes the else branch with rotation 0.
		if (imageWidth > imageHeight) {
			rotationAngle = 90;
			if (imageWidth > 1920) {
				if (scale == 1.3333334f) {
					imageWidth = 1600;
					imageHeight = 1200;
				} else {
					imageWidth = 1920;
					imageHeight = 1080;
				}
			}

		} else {
			rotationAngle = 0;
			if (imageHeight > 1920) {
				if (scale == 0.75f) {
					imageWidth = 1200;
					imageHeight = 1600;
				} else {
					imageWidth = 1080;
					imageHeight = 1920;
				}
			}
		}

		if (angleView != null) {
			// Keeps an existing overlay in step with the new image's rotation.
			angleView.rotationAngle = rotationAngle;
		}
	}

	private void mergeAndSaveImage() {
		File pictureFile = getOutputMediaFile();
		if (pictureFile == null) {
			return;
		} else {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(pictureFile);
				frameImage.setDrawingCacheEnabled(true);
				// The drawing cache holds the frame as drawn, so the captured bitmap contains the
				// image and the angle overlay together.
				bitmapImage = frameImage.getDrawingCache();
				Matrix matrix = new Matrix();
				// Rotating by the negative angle turns a landscape image, loaded at 90 degrees,
				// back to its source orientation.
				matrix.postRotate(-rotationAngle);
				// Unlike the load path, these sizes apply whatever the source size, so every saved
				// file is 1600x1200, 1920x1080, 1200x1600 or 1080x1920.
				if (imageWidth > imageHeight) {
					if (scale == 1.3333334f) {
						imageWidth = 1600;
						imageHeight = 1200;
					} else {
						imageWidth = 1920;
						imageHeight = 1080;
					}
				} else {
					if (scale == 0.75f) {
						imageWidth = 1200;
						imageHeight = 1600;
					} else {
						imageWidth = 1080;
						imageHeight = 1920;
					}
				}

				bitmapRotated = Bitmap.createBitmap(bitmapImage, 0, 0,
						bitmapImage.getWidth(), bitmapImage.getHeight(), matrix,
						true);
				bitmapRotated = Bitmap.createScaledBitmap(bitmapRotated,
						(int) imageWidth, (int) imageHeight, true);
				bitmapRotated.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				System.out.println("Bitmap width "
						+ bitmapImage.getWidth() + ",height "
						+ bitmapImage.getHeight());
				frameImage.setDrawingCacheEnabled(false);
				bitmapImage.recycle();
				bitmapRotated.recycle();
				// Asks the media scanner to index the new file so gallery apps can list it.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(pictureFile)));

				Toast.makeText(
						this,
						getString(R.string.image_saved_)+ pictureFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();

			} catch (FileNotFoundException e) {
				System.out.println(getString(R.string.image_can_not_be_saved) + e.getMessage());
				e.printStackTrace();
			} catch (OutOfMemoryError outOfMemoryError) {
				outOfMemoryError.printStackTrace();
				Toast.makeText(
						this,
						R.string.out_of_memory_error_occured,
						Toast.LENGTH_SHORT).show();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					System.gc();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private File getOutputMediaFile() {
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Example Studio/Anglemeter Swift");

		// Returns null when the folder cannot be created, and mergeAndSaveImage then saves
		// nothing.
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// The name is built from the current time to the second, as IMG_yyyyMMdd_HHmmss.jpg.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		return mediaFile;
	}

	private void startLaserLevelActivity() {
		PackageManager pm = this.getPackageManager();
		// FEATURE_CAMERA_ANY holds if the device has any camera; without one a toast is shown
		// instead of opening the laser level screen.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
			Intent intent = new Intent(this, ActivityLaserLevel.class);
			startActivity(intent);
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.error_camera, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
