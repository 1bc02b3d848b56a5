/*
 * Keeps the app's shared atlas, sprites, fonts, sounds and buttons in static fields so any class
 * can reach them. load reads the texture atlas, cuts sprites from its regions, loads three bitmap
 * fonts with linear filtering, builds two button styles through GUIStyleUtils and then creates
 * five buttons labelled with strings from ActivityLaserLevel. load must run before anything reads
 * these fields, including the string-based GUIStyleUtils helpers, which look up regions in atlas.
 * dispose releases the atlas, fonts and sounds.
 */
package com.zalbetia.laserlevel.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zalbetia.laserlevel.ActivityLaserLevel;

public class AssetLoader {

	public static TextureAtlas atlas;

	public static BitmapFont font;
	public static BitmapFont fontButton;
	public static BitmapFont fontCenter;
	public static Sprite spriteDisplayBackground;
	public static Sprite lineHorizontal1;
	public static Sprite lineVertical1;
	public static Sprite lineHorizontal2;
	public static Sprite lineVertical2;

	public static Sound soundButton;
	public static Sound soundShutter;

	public static TextButton buttonFreeze;
	public static TextButton buttonReset;
	public static TextButton buttonRecord;
	public static TextButton buttonCapture;
	public static TextButton buttonAngleLaser;

	private static TextButton.TextButtonStyle textButtonStyleCircleGreen;
	private static TextureRegion trGreenCircleIdle;
	private static TextureRegion trGreenCirclePressed;
	private static TextButton.TextButtonStyle textButtonStyleCheckable;

	public static void load(){
		atlas = new TextureAtlas(Gdx.files.internal("graphics/laser_level.pack"));
		spriteDisplayBackground = new Sprite(atlas.findRegion("iconAngle2"));
		lineHorizontal1 = new Sprite(atlas.findRegion("line_horizontal"));
		// All four lines share the line_horizontal region, but as separate Sprite objects each
		// keeps its own position, size and rotation.
		lineVertical1 = new Sprite(atlas.findRegion("line_horizontal"));
		lineHorizontal2 = new Sprite(atlas.findRegion("line_horizontal"));
		lineVertical2 = new Sprite(atlas.findRegion("line_horizontal"));

		font = new BitmapFont(Gdx.files.internal("fonts/font.fnt"));
		// Linear filtering keeps glyph edges smooth when text is scaled, as with fontButton at 0.8
		// below.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		fontButton = new BitmapFont(Gdx.files.internal("fonts/font_button.fnt"));
		fontButton.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		fontButton.getData().setScale(.8F);

		fontCenter = new BitmapFont(Gdx.files.internal("fonts/font_roboto.fnt"));
		fontCenter.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		trGreenCircleIdle = atlas.findRegion("button_idle0");
		trGreenCirclePressed = atlas.findRegion("button_pressed0");
		// The idle and pressed circle regions serve both styles, so push and toggle buttons look
		// alike at rest.
		textButtonStyleCircleGreen = GUIStyleUtils.getTextButtonStyleWithFont(trGreenCircleIdle, trGreenCirclePressed, fontButton);
		// The pressed region doubles as the checked image, so the freeze and angle buttons stay
		// looking pressed while toggled on.
		textButtonStyleCheckable = GUIStyleUtils.getTextButtonStyleWithFont(trGreenCircleIdle, trGreenCirclePressed, trGreenCirclePressed, fontButton);

		buttonFreeze = new TextButton(ActivityLaserLevel.stringButtonFreeze, textButtonStyleCheckable);
		buttonReset = new TextButton(ActivityLaserLevel.stringButtonReset, textButtonStyleCircleGreen);
		buttonRecord = new TextButton(ActivityLaserLevel.stringButtonSave, textButtonStyleCircleGreen);
		buttonCapture = new TextButton(ActivityLaserLevel.stringButtonCapture, textButtonStyleCircleGreen);
		buttonAngleLaser = new TextButton(ActivityLaserLevel.stringButtonAngle, textButtonStyleCheckable);
		soundButton = Gdx.audio.newSound(Gdx.files.internal("audio/sound_button_click2.wav"));
		soundShutter = Gdx.audio.newSound(Gdx.files.internal("audio/sound_shutter.wav"));

	}

	/**
	 * Every field freed here is dereferenced, so load must have run first, and sprites and buttons
	 * built from the atlas should not be drawn afterwards.
	 */
	public static void dispose(){
		atlas.dispose();
		font.dispose();
		fontButton.dispose();
		fontCenter.dispose();
		soundButton.dispose();
		soundShutter.dispose();
	}
}
