/*
 * Holds one measurement's fields through plain getters and setters with no checks. Title, note and
 * bearing start as empty strings rather than null, and every number starts at 0. getFormattedDate
 * is the only derived value.
 */
package com.zalbetia.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One saved measurement. Which angles are set depends on its table: single angle, bubble level
 * (horizontal and vertical) or photo (angle, azimuth, pitch, roll and bearing).
 */
public class Measure {

    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String title = "";
    private String note = "";
    /**
     * Milliseconds since the epoch.
     */
    private long date;

    /**
     * Only the angles for this measure's kind carry data and the rest stay 0; MeasureListAdapter
     * reads just the ones that match its type.
     */
    private double angleSingle;
    private double angleHorizontal;
    private double angleVertical;
    private double anglePhoto;
    private double angleAzimuth;
    private double anglePitch;
    private double angleRoll;
    /**
     * Unlike the angles, the bearing is stored as text.
     */
    private String bearing = "";

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }

    /**
     * The date in the device's time zone, for example "17.12.2026 20:15".
     */
    public String getFormattedDate() {
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared.
        // Locale.ROOT fixes the pattern's digits, and the time zone is the device default.
        // Example: date 0 in UTC gives "01.01.1970 00:00".
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(new Date(date));
    }

    public double getAngleSingle() { return angleSingle; }
    public void setAngleSingle(double angleSingle) { this.angleSingle = angleSingle; }

    public double getAngleHorizontal() { return angleHorizontal; }
    public void setAngleHorizontal(double angleHorizontal) { this.angleHorizontal = angleHorizontal; }

    public double getAngleVertical() { return angleVertical; }
    public void setAngleVertical(double angleVertical) { this.angleVertical = angleVertical; }

    public double getAnglePhoto() { return anglePhoto; }
    public void setAnglePhoto(double anglePhoto) { this.anglePhoto = anglePhoto; }

    public double getAngleAzimuth() { return angleAzimuth; }
    public void setAngleAzimuth(double angleAzimuth) { this.angleAzimuth = angleAzimuth; }

    public double getAnglePitch() { return anglePitch; }
    public void setAnglePitch(double anglePitch) { this.anglePitch = anglePitch; }

    public double getAngleRoll() { return angleRoll; }
    public void setAngleRoll(double angleRoll) { this.angleRoll = angleRoll; }

    public String getBearing() { return bearing; }
    public void setBearing(String bearing) { this.bearing = bearing; }
}
