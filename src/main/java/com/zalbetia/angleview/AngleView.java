package com.zalbetia.angleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * An angle drawn over a photo: a vertex and two arms whose ends, like the vertex, can be dragged by
 * touch. The angle between the arms is written beside the vertex in degrees.
 */
public class AngleView extends View {

	private static final float ARM_LENGTH = 200f;
	private static final float TOUCH_RADIUS = 60f;

	/**
	 * The rotation, in degrees, of the photo under this view; the degree text is turned by it so
	 * that it reads upright once the saved image is turned back.
	 */
	public float rotationAngle = 0;
	/**
	 * True while a touch holds the vertex or an arm end.
	 */
	public boolean isDragging = false;

	private final PointF vertex;
	private final PointF arm1;
	private final PointF arm2;
	private PointF dragged;
	private final Paint paintLine;
	private final Paint paintText;

	public AngleView(Context context, float x, float y, int color) {
		super(context);
		vertex = new PointF(x, y);
		arm1 = new PointF(x + ARM_LENGTH, y);
		arm2 = new PointF(x, y - ARM_LENGTH);

		paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintLine.setColor(color);
		paintLine.setStrokeWidth(6);
		paintLine.setStyle(Paint.Style.STROKE);

		paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText.setColor(color);
		paintText.setTextSize(48);
	}

	/**
	 * The angle between the two arms, from 0 to 180 degrees.
	 */
	public float getAngle() {
		double a1 = Math.atan2(arm1.y - vertex.y, arm1.x - vertex.x);
		double a2 = Math.atan2(arm2.y - vertex.y, arm2.x - vertex.x);
		double angle = Math.abs(Math.toDegrees(a1 - a2));
		if (angle > 180) angle = 360 - angle;
		return (float) angle;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Arm ends come first, so a short arm can still be grabbed near the vertex.
				dragged = near(arm1, x, y) ? arm1 : near(arm2, x, y) ? arm2 : near(vertex, x, y) ? vertex : null;
				isDragging = dragged != null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragged == vertex) {
					// The vertex carries both arms with it.
					float dx = x - vertex.x, dy = y - vertex.y;
					arm1.offset(dx, dy);
					arm2.offset(dx, dy);
				}
				if (dragged != null) dragged.set(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragged = null;
				isDragging = false;
				break;
		}
		invalidate();
		return true;
	}

	private static boolean near(PointF point, float x, float y) {
		return Math.hypot(point.x - x, point.y - y) <= TOUCH_RADIUS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawLine(vertex.x, vertex.y, arm1.x, arm1.y, paintLine);
		canvas.drawLine(vertex.x, vertex.y, arm2.x, arm2.y, paintLine);
		canvas.drawCircle(vertex.x, vertex.y, 12, paintLine);
		canvas.drawCircle(arm1.x, arm1.y, 12, paintLine);
		canvas.drawCircle(arm2.x, arm2.y, 12, paintLine);

		float textX = vertex.x + 20, textY = vertex.y + 60;
		canvas.save();
		canvas.rotate(rotationAngle, textX, textY);
		canvas.drawText(String.format(Locale.ROOT, "%.1f\u00B0", getAngle()), textX, textY, paintText);
		canvas.restore();
	}
}
