/*
 * Hosts a libGDX CompassView in an AndroidApplication, with the accelerometer and compass turned
 * on. On each frame the view asks Compass for fresh angles and turns the azimuth back a quarter
 * turn, then recomputes the bearing. It then rotates the needle and writes the formatted heading
 * under the dial. Everything is laid out in a fixed 720 by 1280 world that a FitViewport scales to
 * the screen.
 */
package com.zalbetia.smartcompass;

import android.os.Bundle;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalbetia.anglemeterswift.R;
import com.zalbetia.laserlevel.compass.Compass;

import java.util.Locale;

/**
 * The compass screen: a dial whose needle turns with the device's heading, with the azimuth and
 * the bearing written under it.
 */
public class ActivityCompass3D extends AndroidApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = true;
		cfg.useCompass = true;
		// The format is filled with the azimuth label, the azimuth as a float, the bearing label
		// and the bearing, in that order, so the format resource must hold four matching
		// specifiers.
		initialize(new CompassView(getString(R.string.compass_azimuth_bearing),
				getString(R.string.azimuth), getString(R.string.bearing)), cfg);
	}

	public static class CompassView extends ApplicationAdapter {
		/**
		 * All positions below are in these world units; FitViewport keeps the 9:16 shape and adds
		 * bars on screens of other proportions.
		 */
		private static final float WORLD_WIDTH = 720, WORLD_HEIGHT = 1280;

		private final String format, stringAzimuth, stringBearing;
		public final Compass compass = new Compass();
		/** What the screen writes under the dial. */
		public String headingText = "";

		private SpriteBatch batch;
		private Viewport viewport;
		private TextureAtlas atlas;
		private BitmapFont font;
		private Sprite dial;
		Sprite needle;

		CompassView(String format, String stringAzimuth, String stringBearing) {
			this.format = format;
			this.stringAzimuth = stringAzimuth;
			this.stringBearing = stringBearing;
		}

		@Override
		public void create() {
			OrthographicCamera camera = new OrthographicCamera();
			viewport = new FitViewport(WORLD_WIDTH, WORLD_HEIGHT, camera);
			// Centring the camera on the world puts world point (0, 0) at the bottom-left of the
			// view.
			camera.position.set(WORLD_WIDTH / 2, WORLD_HEIGHT / 2, 0);
			camera.update();
			batch = new SpriteBatch();
			atlas = new TextureAtlas(Gdx.files.internal("graphics/anglemeter.pack"));
			font = new BitmapFont(Gdx.files.internal("fonts/font.fnt"));
			font.getData().setScale(2);

			dial = new Sprite(atlas.findRegion("frame"));
			// A 600-unit square around the world centre, spanning x 60 to 660 and y 340 to 940.
			dial.setBounds(WORLD_WIDTH / 2 - 300, WORLD_HEIGHT / 2 - 300, 600, 600);
			needle = new Sprite(atlas.findRegion("needle_clinometer_620px"));
			needle.setSize(560, 12);
			// The origin is the middle of the 560 by 12 needle, so rotation pivots on the dial's
			// centre.
			needle.setOrigin(280, 6);
			needle.setPosition(WORLD_WIDTH / 2 - 280, WORLD_HEIGHT / 2 - 6);
		}

		@Override
		public void resize(int width, int height) {
			viewport.update(width, height);
		}

		@Override
		public void render() {
			compass.getAngles();
			// Compass turns its reading a quarter for the laser level; this screen shows the device's own heading.
			compass.azimuth = (compass.azimuth + 270) % 360;
			// The cast truncates, so 359.9 becomes 359.
			compass.azimuthInteger = (int) compass.azimuth;
			compass.setBearing();
			// The needle points north: it turns against the heading, from the 12 o'clock position.
			needle.setRotation(90 + compass.azimuth);
			// Rebuilt every frame before drawing, so the public field always matches what is on
			// screen.
			headingText = String.format(Locale.ROOT, format, stringAzimuth, compass.azimuth, stringBearing, compass.bearing);

			Gdx.gl.glClearColor(0.1f, 0.1f, 0.1f, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			batch.setProjectionMatrix(viewport.getCamera().combined);
			batch.begin();
			dial.draw(batch);
			needle.draw(batch);
			// The text's top is at y 280, 60 units below the dial's bottom edge at 340.
			font.draw(batch, headingText, 60, WORLD_HEIGHT / 2 - 360);
			batch.end();
		}

		@Override
		public void dispose() {
			// Frees the batch, the atlas that holds the dial and needle textures, and the font.
			batch.dispose();
			atlas.dispose();
			font.dispose();
		}
	}
}
