/*
 * Shows an angle as a label that can be rotated. The label is placed in a Container with
 * transforms enabled, so rotation applies to the text. setText formats the angle with a degree
 * sign, and rotate turns the container.
 */
package com.zalbetia.laserlevel.gui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.text.DecimalFormat;

public class RotatableActor extends Group {
	private Label label;
	private Container wrapper;
	public boolean isAccuracyDigit = true;
	private DecimalFormat decimalFormat;

	public RotatableActor(float angle, Label.LabelStyle style, DecimalFormat df, boolean isAccuracy) {
		decimalFormat = df;
		label = new Label("" + angle, style);

		setWidth(label.getWidth());
		setHeight(label.getHeight());
		setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		addActor(label);

		// The Container adopts the label, which removes it from this group, so the label is drawn
		// only through wrapper.
		wrapper = new Container<Label>(label);
		wrapper.setTransform(true);
		addActor(wrapper);

		isAccuracyDigit = isAccuracy;
	}

	public void setText(float angle) {
		if (isAccuracyDigit) {
			// With isAccuracyDigit set, the float's own string is shown, e.g. 12.5°. Otherwise
			// decimalFormat decides the digits.
			label.setText(angle +  "\u00B0");
		} else {
			label.setText(decimalFormat.format(angle) +  "\u00B0");
		}
	}

	public void rotate(float angle) {
		// The angle is negated and offset, e.g. 0 rotates by 90 and 90 leaves the text upright.
		wrapper.setRotation(-angle + 90);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
