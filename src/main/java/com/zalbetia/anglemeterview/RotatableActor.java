/*
 * A scene2d Group that shows an angle as formatted text with a degree sign. The label sits inside
 * a transform-enabled Container, so rotate() turns the text without rotating the group itself.
 */
package com.zalbetia.anglemeterview;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.text.DecimalFormat;

// A Group showing an angle label; the label is wrapped in a transformable
// Container so that it can be rotated.
public class RotatableActor extends Group {
	
	private Container<Label> wrapper;
	private Label label;
	private DecimalFormat decimalFormat;

	public RotatableActor(Label.LabelStyle style, DecimalFormat decimalFormat){
		this.decimalFormat = decimalFormat;
		this.label = new Label("", style);
		// The size and centered origin are taken from the label while its text is still empty.
		setWidth(label.getWidth());
		setHeight(label.getHeight());
		setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		addActor(label);
		this.wrapper = new Container<Label>(label);
		// setTransform(true) makes the container apply its rotation when drawing; without it,
		// setRotation would have no visible effect.
		this.wrapper.setTransform(true);
		this.addActor(this.wrapper);
	}

	public void setText(float angle){
		// Appends U+00B0, the degree sign. For example, with a pattern of "0.0", 12.34f renders as
		// "12.3°".
		label.setText(decimalFormat.format(angle)  + "\u00b0");
	}
	
	public void setDecimalFormat(DecimalFormat decimalFormat) {
		this.decimalFormat = decimalFormat;
	}
	
	public void setLabelStyleFont(BitmapFont font){
		// Replaces the whole style, so the text color is reset to white whatever the constructor's
		// style used.
		label.setStyle(new Label.LabelStyle(font, Color.WHITE));
	}

	public void rotate(float angle){
		// The rotation is 90 − angle degrees: angle 90 gives 0, and angle 0 gives 90.
		wrapper.setRotation(-angle + 90.0f );

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

	}

}
