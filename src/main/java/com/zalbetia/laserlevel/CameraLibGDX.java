/*
 * Draws the laser-level overlay each frame with libGDX. render reads the device roll from the
 * accelerometer's X and Y into angle unless the view is frozen. It then updates the compass,
 * advances any pending capture, and draws the lines, the angle label, the compass text and the
 * button stage. A capture runs through three states: capture requests a picture, checkCapture
 * polls for its bytes and asks the activity to resize the surface to the picture's size. On the
 * first frame at that size, the overlay is drawn without buttons, read back, blended onto the
 * picture and saved. Touches go to the stage first and then to a GestureDetector that turns
 * pinches into camera zoom steps.
 */
package com.zalbetia.laserlevel;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.zalbetia.anglemeterswift.R;
import com.zalbetia.laserlevel.camera.DeviceCameraControl;
import com.zalbetia.laserlevel.compass.Compass;
import com.zalbetia.laserlevel.gui.AssetLoader;
import com.zalbetia.laserlevel.gui.RotatableActor;

import java.text.DecimalFormat;

/**
 * The libGDX overlay of the laser level, drawn over the camera preview: laser lines that turn with
 * the device's roll, the angle of the device, the compass reading and five buttons (freeze, angle,
 * reset, capture and save). A pinch zooms the camera.
 */
public class CameraLibGDX extends ApplicationAdapter {

	/**
	 * The capture states are: idle; polling cameraControl for picture bytes; and waiting until
	 * resize reports the picture's dimensions.
	 */
	private static final int CAPTURE_NONE = 0;
	private static final int CAPTURE_WAIT_FOR_PICTURE = 1;
	private static final int CAPTURE_WAIT_FOR_SIZE = 2;

	private final Context context;
	private final DeviceCameraControl cameraControl;
	private final ActivityLaserLevel activity;

	private SpriteBatch batch;
	private Stage stage;
	private RotatableActor labelAngle;
	private final Compass compass = new Compass();

	/** The device's roll in degrees, from the accelerometer; held while frozen. */
	public float angle;
	public boolean isFrozen = false;
	public boolean isAngleDisplayed = false;

	/**
	 * Set by resize; checkCapture compares them with the picture's size to tell when the surface
	 * has been resized.
	 */
	private int width, height;
	private int captureState = CAPTURE_NONE;
	private Pixmap picture;
	/**
	 * The finger distance at the last zoom step; 0 means no pinch is in progress, and pinchStop
	 * puts it back to 0.
	 */
	private float pinchDistance;

	public CameraLibGDX(Context context, DeviceCameraControl cameraControl, ActivityLaserLevel activity) {
		this.context = context;
		this.cameraControl = cameraControl;
		this.activity = activity;
	}

	@Override
	public void create() {
		// Must run first, because everything below uses AssetLoader's buttons, fonts and sprites.
		AssetLoader.load();
		batch = new SpriteBatch();
		stage = new Stage(new ScreenViewport(), batch);

		labelAngle = new RotatableActor(0, new Label.LabelStyle(AssetLoader.fontCenter, Color.WHITE),
				new DecimalFormat("0"), true);
		labelAngle.setVisible(false);
		stage.addActor(labelAngle);

		Table table = new Table();
		table.setFillParent(true);
		table.bottom().padBottom(20);
		addButton(table, AssetLoader.buttonFreeze, new Runnable() {
			// The click toggles the button's checked state, and that state is what isFrozen
			// copies.
			public void run() { isFrozen = AssetLoader.buttonFreeze.isChecked(); }
		});
		addButton(table, AssetLoader.buttonAngleLaser, new Runnable() {
			public void run() {
				isAngleDisplayed = AssetLoader.buttonAngleLaser.isChecked();
				labelAngle.setVisible(isAngleDisplayed);
			}
		});
		addButton(table, AssetLoader.buttonReset, new Runnable() {
			public void run() { reset(); }
		});
		addButton(table, AssetLoader.buttonCapture, new Runnable() {
			public void run() { capture(); }
		});
		addButton(table, AssetLoader.buttonRecord, new Runnable() {
			public void run() { save(); }
		});
		stage.addActor(table);

		// The stage comes first in the multiplexer, so a touch the stage handles, such as a button
		// press, is not passed on to the gesture detector.
		Gdx.input.setInputProcessor(new InputMultiplexer(stage, new GestureDetector(new GestureDetector.GestureAdapter() {
			@Override
			public boolean zoom(float initialDistance, float distance) {
				// One zoom step for every 20 px that the fingers move apart or together.
				if (pinchDistance == 0) pinchDistance = initialDistance;
				// Example: the pinch starts at 300 px and reaches 325. The gap of 25 is at least
				// 20, so the camera zooms in one step and 325 becomes the new base. A later move
				// to 335 is only 10 from that base and does nothing.
				if (Math.abs(distance - pinchDistance) >= 20) {
					cameraControl.setZoomAsync(distance > pinchDistance ? 1 : -1);
					pinchDistance = distance;
				}
				return true;
			}

			@Override
			public void pinchStop() {
				pinchDistance = 0;
			}
		})));
	}

	private void addButton(Table table, TextButton button, final Runnable action) {
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Every button plays the click sound before its own action runs.
				AssetLoader.soundButton.play();
				action.run();
			}
		});
		// Each button gets a 120 by 120 cell with 6 px padding, in a single row at the bottom of
		// the screen.
		table.add(button).size(120, 120).pad(6);
	}

	/**
	 * The checked states are reset as well so they match the flags; because isFrozen is now false,
	 * the next render recomputes angle anyway.
	 */
	public void reset() {
		isFrozen = false;
		isAngleDisplayed = false;
		AssetLoader.buttonFreeze.setChecked(false);
		AssetLoader.buttonAngleLaser.setChecked(false);
		labelAngle.setVisible(false);
		angle = 0;
	}

	public void capture() {
		// If the camera is not ready, the state stays at none, so checkCapture does nothing.
		if (!cameraControl.isReady()) {
			cameraControl.showToast(context.getString(R.string.error_camera), Toast.LENGTH_SHORT);
			return;
		}
		AssetLoader.soundShutter.play();
		cameraControl.takePictureAsync();
		// From here, checkCapture in each render polls for the picture.
		captureState = CAPTURE_WAIT_FOR_PICTURE;
	}

	public void save() {
		Bundle bundle = new Bundle();
		// These keys carry the current readings, which are the held values while the view is
		// frozen.
		bundle.putFloat("anglePhoto", angle);
		bundle.putFloat("azimuth", compass.azimuth);
		bundle.putFloat("pitch", compass.pitch);
		bundle.putFloat("roll", compass.roll);
		bundle.putString("bearing", compass.bearing);
		cameraControl.startRecordActivityAsync(bundle);
	}

	@Override
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (!isFrozen) {
			// Examples: X 0 and Y 9.8 (upright) gives atan2 = 0°; X 4.9 and Y 8.49 gives about
			// 30°. Multiplying by 10, rounding and dividing by 10f keeps one decimal, so 29.9997
			// becomes 30.0.
			angle = Math.round(Math.toDegrees(Math.atan2(Gdx.input.getAccelerometerX(), Gdx.input.getAccelerometerY())) * 10) / 10f;
			compass.getAngles();
		}
		// checkCapture runs before the normal draw. In the frame where the surface matches the
		// picture, it draws and reads back its own button-free overlay on the freshly cleared
		// buffer before the buttons are drawn.
		checkCapture();
		drawOverlay(true);
	}

	/**
	 * Draws the lines, the angle and, when withButtons is true, the compass text and the buttons.
	 */
	private void drawOverlay(boolean withButtons) {
		float centerX = width / 2f, centerY = height / 2f;
		// Twice the longer side: half of it is at least half the screen's diagonal, so a line
		// centred on the screen crosses it at any rotation.
		float length = 2 * Math.max(width, height);
		batch.setProjectionMatrix(stage.getCamera().combined);
		batch.begin();
		// Lines 1 stay level with the ground; lines 2 are the device's own axes, shown with the angle.
		placeLine(AssetLoader.lineHorizontal1, centerX, centerY, length, -angle, Color.RED);
		// 90 - angle keeps this line perpendicular to the horizontal one at -angle.
		placeLine(AssetLoader.lineVertical1, centerX, centerY, length, 90 - angle, Color.RED);
		AssetLoader.lineHorizontal1.draw(batch);
		AssetLoader.lineVertical1.draw(batch);
		if (isAngleDisplayed) {
			placeLine(AssetLoader.lineHorizontal2, centerX, centerY, length, 0, Color.GREEN);
			placeLine(AssetLoader.lineVertical2, centerX, centerY, length, 90, Color.GREEN);
			AssetLoader.lineHorizontal2.draw(batch);
			AssetLoader.lineVertical2.draw(batch);
			Sprite display = AssetLoader.spriteDisplayBackground;
			// The text box sits up and to the right of the centre, and the label is placed inside
			// it at +60, +40.
			display.setBounds(centerX + 20, centerY + 20, 160, 80);
			display.draw(batch);
			labelAngle.setText(angle);
			labelAngle.setPosition(centerX + 60, centerY + 40);
			// The label turns with the level lines.
			labelAngle.rotate(angle + 90);
		}
		if (withButtons) {
			AssetLoader.font.draw(batch, compass.azimuthInteger + "\u00B0 " + compass.bearing, 20, height - 20);
		}
		batch.end();
		// stage.draw begins the same batch itself, so the manual batch pass must be ended before
		// it.
		if (withButtons) {
			stage.act(Gdx.graphics.getDeltaTime());
			stage.draw();
		} else if (isAngleDisplayed) {
			batch.begin();
			labelAngle.draw(batch, 1);
			batch.end();
		}
	}

	private static void placeLine(Sprite line, float centerX, float centerY, float length, float rotation, Color color) {
		line.setSize(length, 4);
		// With the origin at the sprite's centre (height 4, so y is 2), setRotation turns the line
		// about the screen centre.
		line.setOrigin(length / 2, 2);
		line.setPosition(centerX - length / 2, centerY - 2);
		line.setRotation(rotation);
		line.setColor(color);
	}

	/**
	 * Once the picture data is there, the surface is set to the picture's size; at the first frame
	 * of that size the overlay is drawn without the buttons, read back, laid over the picture and
	 * saved.
	 */
	private void checkCapture() {
		if (captureState == CAPTURE_WAIT_FOR_PICTURE) {
			byte[] data = cameraControl.getPictureData();
			if (data != null) {
				// The Pixmap decodes the encoded picture bytes into pixels.
				picture = new Pixmap(data, 0, data.length);
				// The capture waits in the next state until resize reports exactly these
				// dimensions.
				activity.setFixedSize(picture.getWidth(), picture.getHeight());
				captureState = CAPTURE_WAIT_FOR_SIZE;
			}
		} else if (captureState == CAPTURE_WAIT_FOR_SIZE
				&& width == picture.getWidth() && height == picture.getHeight()) {
			drawOverlay(false);
			// Pixels read from GL start at the bottom row, so they are flipped to the picture's order.
			byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
			Pixmap overlay = new Pixmap(width, height, Pixmap.Format.RGBA8888);
			// Copies width × height × 4 RGBA bytes into the new Pixmap.
			BufferUtils.copy(pixels, 0, overlay.getPixels(), pixels.length);
			// render cleared the buffer to alpha 0, so with SourceOver the uncovered overlay
			// pixels leave the photo visible.
			picture.setBlending(Pixmap.Blending.SourceOver);
			picture.drawPixmap(overlay, 0, 0);
			overlay.dispose();
			cameraControl.saveAsJpeg(picture);
			// The surface goes back to its usual size and the state returns to idle, ready for the
			// next capture.
			activity.restoreFixedSize();
			captureState = CAPTURE_NONE;
		}
	}

	@Override
	public void dispose() {
		AssetLoader.dispose();
		stage.dispose();
		batch.dispose();
	}
}
