/*
 * Holds the table names, column names, CREATE statements and query column lists for the three
 * measurement tables. DatabaseOpenHelper runs the CREATE statements, DatabaseManager uses the
 * names and column arrays in its inserts and queries, and the export task reads rows by position,
 * so the column order in each CREATE statement is part of the contract.
 */
package com.zalbetia.databases;

public interface TableConstants {

    //All tables
    public static final String TABLE_ANGLE_SINGLE = "table_angle_single";
    /**
     * Several tables reuse the same column name strings (id, title, note, date), so the per-table
     * constants with those values are interchangeable.
     */
    public static final String TABLE_BUBBLE = "table_bubble";
    public static final String TABLE_ANGLE_PHOTO = "table_angle_photo";

    //table_angle_single db columns
    public static final String COLUMN_ANGLE_SINGLE_ID = "id";

    public static final String COLUMN_ANGLE_SINGLE_TITLE = "title";

    public static final String COLUMN_ANGLE_SINGLE = "angle";

    public static final String COLUMN_ANGLE_SINGLE_NOTE = "note";

    public static final String COLUMN_ANGLE_SINGLE_DATE = "date";

    /**
     * AUTOINCREMENT means SQLite does not reuse ids from deleted rows. SQLite does not enforce the
     * VARCHAR(255) length; it only gives the column text affinity.
     */
    public static final String CREATE_TABLE_ANGLE_SINGLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ANGLE_SINGLE + " (" +
            COLUMN_ANGLE_SINGLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
            COLUMN_ANGLE_SINGLE_TITLE + " VARCHAR(255)" + ", " +
            COLUMN_ANGLE_SINGLE + " REAL" + ", " +
            COLUMN_ANGLE_SINGLE_NOTE + " VARCHAR(255)" + ", " +
            COLUMN_ANGLE_SINGLE_DATE + " INTEGER" + ");";

    /**
     * DatabaseManager looks up each column with getColumnIndex, so the order of this array does
     * not change how it reads a row.
     */
    public static final String[] SELECTED_COLUMNS_ANGLE_SINGLE_MEASURE = {
            COLUMN_ANGLE_SINGLE_ID,
            COLUMN_ANGLE_SINGLE_TITLE,
            COLUMN_ANGLE_SINGLE,
            COLUMN_ANGLE_SINGLE_NOTE,
            COLUMN_ANGLE_SINGLE_DATE};

    public static final String COLUMN_BUBLE_ID = "id";

    public static final String COLUMN_BUBBLE_TITLE = "title";

    public static final String COLUMN_BUBLE_ANGLE_HORIZONTAL = "angle_horizontal";

    public static final String COLUMN_BUBBLE_ANGLE_VERTICAL = "angle_vertical";

    public static final String COLUMN_BUBBLE_NOTE = "note";

    public static final String COLUMN_BUBBLE_DATE = "date";

    /**
     * The export task reads the bubble table by position: id, title, horizontal angle, vertical
     * angle, note, date.
     */
    public static final String CREATE_TABLE_BUBBLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BUBBLE + " (" +
            COLUMN_BUBLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
            COLUMN_BUBBLE_TITLE + " VARCHAR(255)" + ", " +
            COLUMN_BUBLE_ANGLE_HORIZONTAL + " REAL" + ", " +
            COLUMN_BUBBLE_ANGLE_VERTICAL + " REAL" + ", " +
            COLUMN_BUBBLE_NOTE + " VARCHAR(255)" + ", " +
            COLUMN_BUBBLE_DATE + " INTEGER" + ");";

    public static final String[] SELECTED_COLUMNS_BUBBLE = {
            COLUMN_BUBLE_ID,
            COLUMN_BUBBLE_TITLE,
            COLUMN_BUBLE_ANGLE_HORIZONTAL,
            COLUMN_BUBBLE_ANGLE_VERTICAL,
            COLUMN_BUBBLE_NOTE,
            COLUMN_BUBBLE_DATE};

    /**
     * Stored in a VARCHAR(3) column of the photo table and read with getString and setBearing.
     */
    public static final String COLUMN_BEARING = "bearing";

    public static final String COLUMN_ANGLE_ID_PHOTO = "id";

    public static final String COLUMN_TITLE_PHOTO = "title";

    public static final String COLUMN_ANGLE_PHOTO = "angle";

    public static final String COLUMN_ANGLE_AZIMUTH = "azimuth";

    public static final String COLUMN_ANGLE_PITCH = "pitch";

    public static final String COLUMN_ANGLE_ROLL = "roll";

    public static final String COLUMN_NOTE_PHOTO = "note";

    public static final String COLUMN_ANGLE_DATE_PHOTO = "date";

    /**
     * Nine columns; the date is stored as INTEGER epoch milliseconds, which the export task turns
     * into a date string.
     */
    public static final String CREATE_TABLE_ANGLE_PHOTO = "CREATE TABLE IF NOT EXISTS " + TABLE_ANGLE_PHOTO + " (" +
            COLUMN_ANGLE_ID_PHOTO + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
            COLUMN_TITLE_PHOTO + " VARCHAR(255)" + ", " +
            COLUMN_ANGLE_PHOTO + " REAL" + ", " +
            COLUMN_ANGLE_AZIMUTH + " REAL" + ", " +
            COLUMN_ANGLE_PITCH + " REAL" + ", " +
            COLUMN_ANGLE_ROLL + " REAL" + ", " +
            COLUMN_BEARING + " VARCHAR(3)" + ", " +
            COLUMN_NOTE_PHOTO + " VARCHAR(255)" + ", " +
            COLUMN_ANGLE_DATE_PHOTO + " INTEGER" + ");";

    /**
     * Lists every photo table column in the same order as its CREATE statement.
     */
    public static final String[] SELECTED_COLUMNS_ANGLE_PHOTO = {
            COLUMN_ANGLE_ID_PHOTO,
            COLUMN_TITLE_PHOTO,
            COLUMN_ANGLE_PHOTO,
            COLUMN_ANGLE_AZIMUTH,
            COLUMN_ANGLE_PITCH,
            COLUMN_ANGLE_ROLL,
            COLUMN_BEARING,
            COLUMN_NOTE_PHOTO,
            COLUMN_ANGLE_DATE_PHOTO};
}
