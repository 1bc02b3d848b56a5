/*
 * Maps two tilt angles to a screen position for the bubble sprite and smooths its movement. It
 * also counts calls to beep more often as the bubble nears the center. All state is static, so
 * every caller shares one bubble, one filter history and one alert timer. setBubbleSpritePosition
 * must run before checkAlertSound, because the alert reads the center offset stored there.
 */
package com.zalbetia.anglemeterview;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

/**
 * Sets the bubble sprite position from the measured angles and plays
 * an alert sound depending on the bubble's distance from the center.
 */

public class SpriteBubblePositioner {

	private static double angleRotation = 0.0f;
	private static float angleDistance = 0.0f;

	private static float magVector = 0.0f;

	private static Vector2 vectorPosition = new Vector2();
	private static Vector2 vectorCenter = new Vector2();
	private static Vector2 vectorDiffFromCenter = new Vector2();

	private static final int STATE1 = 0;
	private static final int STATE2 = 1;


	private static double moveX = 0.0f;
	private static double moveY = 0.0f;
	private static double moveXPrev = 0.0f;
	private static double moveYPrev = 0.0f;

	private static int timerSoundAlert = 0;

	private static int timeAlertThreshold = 80;


	List<Float>[] rollingAverage = new List[3];
	
	public static void setBubbleSpritePosition(
			float centerX,
			float centerY,
			double angleXZ,
			double angleYZ,
			Sprite spriteBubble){

		// atan2 gives radians, which the float factor radiansToDegrees turns into degrees.
		angleRotation = Math.atan2(angleYZ,
				angleXZ) * MathUtils.radiansToDegrees;
		// Total tilt is the Euclidean norm of the two angles. For example, 3 and 4 give a distance
		// of 5.
		angleDistance = (float)Math.sqrt(angleXZ * angleXZ + angleYZ * angleYZ);


		// Piecewise scale: small angles move the bubble further per degree
		if(angleDistance <= 2.0f){
			// The bands join without gaps: 2° maps to 80, 5° to 120 and 15° to 160. Beyond 15°
			// each degree adds 2, so the cap of 195 is reached at 32.5°.
			magVector = angleDistance * 40.0f;

		} else if(angleDistance >= 2.0f && angleDistance <= 5.0f ) {
			magVector = 80.0f + (angleDistance - 2.0f) * 40.0f/3.0f  ;

		} else if(angleDistance >= 5.0f && angleDistance <= 15.0f){
			magVector = 120.0f + (angleDistance - 5.0f) * 40.0f/10.0f; 

		} else {
			magVector = 160.0f +  (angleDistance - 15.0f)*2.0f;
		}
		if(magVector > 195.0f)
			magVector = 195.0f;

		// setAngle keeps the vector's length, so the offset from center is magVector times √2, not
		// magVector itself.
		vectorPosition.set(magVector, magVector);
		vectorCenter.set(centerX, centerY);

		// The angle is in degrees, matching atan2 after conversion, so the offset points in the
		// tilt direction.
		vectorPosition.setAngle((float)angleRotation);
		vectorPosition.add(vectorCenter);


		moveX = vectorPosition.x;
		moveY = vectorPosition.y;

		setLowPassFilter();
		// The offset is taken from the unsmoothed target position, so the alert distance does not
		// lag behind the way the drawn sprite does.
		vectorDiffFromCenter.set(vectorPosition).sub(vectorCenter);

		spriteBubble.setPosition((float)moveX,(float)moveY);
	}

	public static void drawInfo(SpriteBatch batch, BitmapFont font){
		font.draw(batch, "Angle Rotation " + angleRotation, 300, 640);
		font.draw(batch, "magVector " + magVector, 300, 740);

	}
	
	private static final int MAX_SAMPLE_SIZE = 5;
	
	/**
	 * Exponential smoothing with alpha 0.1: each call moves 10% toward the target. From a previous
	 * x of 0 with a target of 100, x goes to 10, then to 19. The history starts at 0,0, so the
	 * bubble glides in from the origin.
	 */
	private static void setLowPassFilter() {
		double alpha = 0.1;
		
		moveX = moveX * alpha + moveXPrev * (1 - alpha);
		moveY = moveY * alpha + moveYPrev * (1 - alpha);
		
		// Rounding to one decimal place drops tiny changes in position.
		moveX = Math.round(moveX * 10.0)/10.0;
		moveY = Math.round(moveY * 10.0)/10.0;

		moveXPrev = moveX;
		moveYPrev = moveY;
	} 

	/**
	 * Only bubble mode in STATE1 beeps. Distances ≤10, ≤40, ≤80 and ≤100 beep every 10, 40, 60 and 90
	 * calls. Exactly 10 or beyond 100 leaves the counter unchanged.
	 */
	public static void checkAlertSound(int measureMode,
			int currentState,
			float correctedAngle,
			float indicatingAngle,
			Sound soundAlert){

		// The closer the bubble is to the center, the more often the alert sounds
		if(measureMode == AngleMeterViewSwift.MODE_BUBBLE && currentState == STATE1) {
			if(vectorDiffFromCenter.len() < 10.0f){
				timerSoundAlert++;
				timeAlertThreshold = 10;
			} else
				if(vectorDiffFromCenter.len() > 10.0f && vectorDiffFromCenter.len() <= 40.0f){
				timerSoundAlert++;
				timeAlertThreshold = 40;

				} else
					if(vectorDiffFromCenter.len() > 40.0f && vectorDiffFromCenter.len() <= 80.0f){
						timerSoundAlert++;
						timeAlertThreshold = 60;

					} else	if(vectorDiffFromCenter.len() > 80.0f && vectorDiffFromCenter.len() <= 100.0f){
						timerSoundAlert++;
						timeAlertThreshold = 90;
					}

			// The counter is not reset when the band changes. A count of 35 built up in the 40
			// band beeps on the next call after the bubble enters the 10 band.
			if(timerSoundAlert >= timeAlertThreshold){

				playSound(true, soundAlert);
				timerSoundAlert = 0;
			}
		}

	}
	
	private static void playSound(boolean isAlertEnabled, final Sound sound){
		System.out.println("PlaySound");
		if(isAlertEnabled && sound != null){
			System.out.println("Sound Thread " + Thread.currentThread().getName());
			// Each sound plays on a new thread, so the caller does not wait for play().
			new Thread(new Runnable(){
				@Override
				public void run() {
					sound.play();
				}
			}).start();
		}
	}

	/**
	 * Restores the starting values of count 0 and threshold 80.
	 */
	public static void resetTimer(){
		timerSoundAlert = 0;
		timeAlertThreshold = 80;
	}
}
