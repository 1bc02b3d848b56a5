/*
 * Checks Compass's arithmetic without Android: Gdx.input is swapped for a proxy holding one
 * azimuth, a Compass reads it through getAngles, and the tests compare its azimuth and bearing
 * fields. Gdx.input is static and each holdAzimuth replaces it, so a Compass that reads again sees
 * the newest value.
 */
package com.zalbetia.laserlevel.compass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

public class CompassTest {

    /** The device's orientation sensor, holding one reading. */
    private static void holdAzimuth(final float azimuth) {
        // Every Input call other than getAzimuth answers 0f.
        Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[]{Input.class},
                (proxy, method, args) -> method.getName().equals("getAzimuth") ? azimuth : 0f);
    }

    private static Compass read(float azimuth) {
        holdAzimuth(azimuth);
        // A new Compass each time, read once, so no earlier reading smooths this one.
        Compass compass = new Compass();
        compass.getAngles();
        return compass;
    }

    @Test
    public void azimuthIsTurnedAQuarterAndWrapsIntoAFullTurn() {
        // Raw value plus 90, wrapped into one turn: 10 → 100, −90 → 0, −150 → −60 → 300.
        assertEquals(100f, read(10).azimuth, 0.01f);
        assertEquals(0f, read(-90).azimuth, 0.01f);
        assertEquals(300f, read(-150).azimuth, 0.01f);
    }

    @Test
    public void bearingIsMeasuredFromNorthOrSouthTowardsEastOrWest() {
        assertEquals("N45E", read(-45).bearing);
        // An azimuth of 100° lies 80° east of south.
        assertEquals("S80E", read(10).bearing);
        assertEquals("S10W", read(100).bearing);
        assertEquals("N60W", read(-150).bearing);
    }

    @Test
    public void smallChangesAreSmoothedAndBigJumpsPass() {
        Compass compass = read(-60);
        assertEquals(30f, compass.azimuth, 0.01f);
        holdAzimuth(-50);
        compass.getAngles();
        // Raw 40 after 30: the azimuth moves 15% of the 10° gap, 30 + 1.5 = 31.5.
        assertEquals(31.5f, compass.azimuth, 0.01f);
        holdAzimuth(100);
        compass.getAngles();
        // Raw 190 is far from 31.5 and is taken whole.
        assertEquals(190f, compass.azimuth, 0.01f);
    }
}
