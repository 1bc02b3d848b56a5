/*
 * Builds scene2d button and checkbox styles from atlas art. The overloads that take regions wrap
 * each one in a TextureRegionDrawable for the up, down and optionally checked states. The
 * overloads that take names look those names up in AssetLoader.atlas and delegate to the region
 * versions, so they need AssetLoader.load to have run. Text styles show white text that turns
 * firebrick while pressed.
 */
package com.zalbetia.laserlevel.gui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

public class GUIStyleUtils {

	/**
	 * A two-state style with no checked drawable, used by AssetLoader for push buttons such as
	 * reset and capture.
	 */
	public static TextButton.TextButtonStyle getTextButtonStyleWithFont(
			TextureRegion activeButtonDrawable, TextureRegion pressedButtonDrawable, BitmapFont fontButtons){

		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.up = new TextureRegionDrawable(activeButtonDrawable);
		style.fontColor = Color.WHITE;

		style.down = new TextureRegionDrawable(pressedButtonDrawable);

		// Only the pressed state changes the text colour, giving feedback on a tap.
		style.downFontColor = Color.FIREBRICK;

		style.font = fontButtons;
		return style;
	}

	/**
	 * Same as the two-state style plus a checked drawable, for buttons that toggle on and off.
	 */
	public static TextButton.TextButtonStyle getTextButtonStyleWithFont(
			TextureRegion activeButtonDrawable, TextureRegion pressedButtonDrawable,
			TextureRegion checkedButtonDrawable, BitmapFont fontButtons){

		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.up = new TextureRegionDrawable(activeButtonDrawable);
		style.fontColor = Color.WHITE;

		style.down = new TextureRegionDrawable(pressedButtonDrawable);

		style.checked = new TextureRegionDrawable(checkedButtonDrawable);
		// Checked text stays white, so only pressing changes the text colour.
		style.checkedFontColor = Color.WHITE;
		style.downFontColor = Color.FIREBRICK;

		style.font = fontButtons;
		return style;
	}

	public static TextButton.TextButtonStyle getTextButtonStyleWithFont(
			String buttonIdle, String buttonPressed, BitmapFont fontButtons) {
		// findRegion returns null for a name not in the atlas, so a misspelt name surfaces only
		// when the style is used.
		TextureRegion trButtonIdle = AssetLoader.atlas.findRegion(buttonIdle);
		TextureRegion trButtonPressed = AssetLoader.atlas.findRegion(buttonPressed);
		return getTextButtonStyleWithFont(trButtonIdle, trButtonPressed, fontButtons);
	}

	public static TextButton.TextButtonStyle getTextButtonStyleWithFont(
			String buttonIdle, String buttonPressed, String buttonChecked, BitmapFont fontButtons) {
		TextureRegion trButtonIdle = AssetLoader.atlas.findRegion(buttonIdle);
		TextureRegion trButtonPressed = AssetLoader.atlas.findRegion(buttonPressed);
		TextureRegion trButtonChecked = AssetLoader.atlas.findRegion(buttonChecked);
		return getTextButtonStyleWithFont(trButtonIdle, trButtonPressed, trButtonChecked, fontButtons);
	}

	/**
	 * Image-only counterpart of the text styles, with a checked image for a selected state.
	 */
	public static ImageButton.ImageButtonStyle getImageButtonStyle(
			TextureRegion activeButtonDrawable, TextureRegion pressedButtonDrawable, TextureRegion selectedButtonDrawable) {
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.up = new TextureRegionDrawable( activeButtonDrawable );
		style.down = new TextureRegionDrawable( pressedButtonDrawable );
		style.checked = new TextureRegionDrawable( selectedButtonDrawable );
		return style;
	}

	public static ImageButton.ImageButtonStyle getImageButtonStyle(
			TextureRegion activeButtonDrawable, TextureRegion pressedButtonDrawable) {
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.up = new TextureRegionDrawable( activeButtonDrawable );
		style.down = new TextureRegionDrawable( pressedButtonDrawable );
		return style;
	}

	/**
	 * Names are resolved in AssetLoader.atlas, then handed to the two-state overload.
	 */
	public static ImageButton.ImageButtonStyle getImageButtonStyleViaStrings(
			String buttonIdle, String buttonPressed) {
		TextureRegion trButtonIdle = AssetLoader.atlas.findRegion(buttonIdle);
		TextureRegion trButtonPressed = AssetLoader.atlas.findRegion(buttonPressed);
		return getImageButtonStyle(trButtonIdle, trButtonPressed);
	}

	public static ImageButton.ImageButtonStyle getImageButtonStyleViaStrings(
			String buttonIdle, String buttonPressed, String buttonSelect) {
		TextureRegion trButtonIdle = AssetLoader.atlas.findRegion(buttonIdle);
		TextureRegion trButtonPressed = AssetLoader.atlas.findRegion(buttonPressed);
		TextureRegion trButtonSelect = AssetLoader.atlas.findRegion(buttonSelect);
		return getImageButtonStyle(trButtonIdle, trButtonPressed,trButtonSelect);
	}

	/**
	 * All count buttons share one style object, so changing that style changes them all, and a
	 * count of zero or less gives an empty array.
	 */
	public static Array<ImageButton> getImageButtonsArray(
			String buttonIdle, String buttonPressed, String buttonSelect, int count) {
		Array<ImageButton> imageButtonArray = new Array<ImageButton>();
		TextureRegion trButtonIdle = AssetLoader.atlas.findRegion(buttonIdle);
		TextureRegion trButtonPressed = AssetLoader.atlas.findRegion(buttonPressed);
		TextureRegion trButtonSelect = AssetLoader.atlas.findRegion(buttonSelect);
		ImageButton.ImageButtonStyle styleItem = getImageButtonStyle(trButtonIdle, trButtonPressed,trButtonSelect);
		for(int i = 0; i < count; i++) {
			imageButtonArray.add(new ImageButton(styleItem));
		}
		return imageButtonArray;
	}

	/**
	 * Takes its font from AssetLoader.fontButton, which is null until AssetLoader.load has run.
	 */
	public static CheckBox.CheckBoxStyle getCheckBoxStyle(String unchecked, String checked){
		CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
		TextureRegion trButtonIdle = AssetLoader.atlas.findRegion(unchecked);
		TextureRegion trButtonPressed = AssetLoader.atlas.findRegion(checked);
		style.font = AssetLoader.fontButton;
		// The checked name supplies the ticked image and the unchecked name the empty one.
		style.checkboxOn = new TextureRegionDrawable(trButtonPressed);
		style.checkboxOff = new TextureRegionDrawable(trButtonIdle);
		return style;
	}

}
