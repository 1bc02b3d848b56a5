/*
 * Turns raw libGDX orientation readings into smoothed angles and a quadrant bearing. getAngles
 * reads azimuth, pitch and roll, remaps them, then setFilter blends each with its previous value,
 * rounds it to one decimal and derives azimuthInteger and bearing. The Prev fields carry state
 * between calls, so getAngles is meant to run repeatedly, such as once per frame.
 */
package com.zalbetia.laserlevel.compass;

import com.badlogic.gdx.Gdx;

public class Compass {
	public float azimuth;
	private float azimuthPrev;
	public int azimuthInteger;
	public String bearing = "";

	public float pitch;
	private float pitchPrev;
	public float roll;
	private float rollPrev;

	public float alpha = 0.15f;

	public Compass() {
	}

	public void getAngles(){
		azimuth = Gdx.input.getAzimuth();

		if (azimuth >= 0) {
			azimuth += 90;
		} else {
			// A negative reading maps to 270–360 then wraps, e.g. -10 gives 440 % 360 = 80.
			azimuth = ( 270.0f + ( 180.0f + azimuth ) ) % 360.0f ;
		}

		roll = - Gdx.input.getPitch();
		pitch = - ( Gdx.input.getRoll() + 90 );
		setFilter();
	}

	public void setBearing(){
		// Quadrant form, e.g. 135 gives S45E and 300 gives N60W.
		if (azimuthInteger >= 0 && azimuthInteger < 90)
			bearing = "N" + azimuthInteger + "E";
		else if (azimuthInteger >= 90 && azimuthInteger < 180)
			bearing = "S" + (180 - azimuthInteger) + "E";
		else if (azimuthInteger >= 180 && azimuthInteger < 270)
			bearing = "S" + (azimuthInteger - 180) + "W";
		else
			bearing = "N" + (360 - azimuthInteger) + "W";

	}

	private void setFilter(){
		// Changes under 0.1 are held, 0.1–20 are blended, and larger jumps such as a wrap across
		// 0/360 are taken as they are.
		if ( Math.abs( azimuth - azimuthPrev ) < 0.1 ){
			azimuth = azimuthPrev;
		} else if( Math.abs( azimuth - azimuthPrev ) < 20 ) {
			azimuth = alpha * azimuth + ( 1 - alpha ) * azimuthPrev;
		}

		// The unrounded value is kept, so rounding does not feed back into the blend.
		azimuthPrev = azimuth;
		//We set the round to one decimal place; 359.96 rounds to 360.0, which is 0
		azimuth = ( float ) ( ( Math.round( azimuth * 10.0 ) ) / 10.0 % 360 );
		azimuthInteger = (int) azimuth;

		if ( Math.abs( pitch - pitchPrev ) < 0.1 ){
			pitch = pitchPrev;
		} else {
			pitch = alpha * pitch + ( 1 - alpha) * pitchPrev;
		}

		pitchPrev = pitch;
		pitch = ( float ) ( ( Math.round( pitch * 10.0 ) ) / 10.0 );

		if ( Math.abs( roll - rollPrev ) < 0.1 ){
			roll = rollPrev;
		} else {
			roll = alpha * roll + ( 1 - alpha ) * rollPrev;
		}

		rollPrev = roll;
		roll = ( float ) ( ( Math.round( roll * 10.0 ) ) / 10.0 );

		setBearing();
	}
}
