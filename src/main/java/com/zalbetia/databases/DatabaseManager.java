package com.zalbetia.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalbetia.data.Measure;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zalbetia.databases.TableConstants.*;

/**
 * Process-wide singleton around one SQLiteOpenHelper. It hands out a shared SQLiteDatabase and
 * counts opens, so one user's close does not close the database under another.
 */
public class DatabaseManager {

    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static DatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    private DatabaseManager() {
    }

    /**
     * The first caller wins. Once the instance exists, a later helper argument is ignored.
     */
    public static synchronized DatabaseManager getDatabaseManager(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
        return instance;
    }

    /**
     * The first caller wins here too. A later context is ignored.
     */
    public static synchronized DatabaseManager getDatabaseManager(Context context) {
        if (instance == null) {
            instance = new DatabaseManager();
            // The application context is kept so the singleton holds no activity. This helper is a
            // separate object from DatabaseOpenHelper.getHelper's instance.
            mDatabaseHelper = new DatabaseOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Every call must be balanced by one closeDatabase. For example, open, open, close leaves the
     * database open, and only the second close closes it.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * The database closes only when the count returns to exactly zero.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();

        }
    }

    //
    // DATABASE OPERATIONS
    //

    public long addMeasureAngleSingle(Measure measure) {

        // All operations below use mDatabase directly. openDatabase must already have been called,
        // and the count must not have dropped back to zero.
        ContentValues values = new ContentValues();
        values.put(COLUMN_ANGLE_SINGLE_TITLE, measure.getTitle());
        values.put(COLUMN_ANGLE_SINGLE, measure.getAngleSingle());
        values.put(COLUMN_ANGLE_SINGLE_NOTE, measure.getNote());
        values.put(COLUMN_ANGLE_SINGLE_DATE, measure.getDate());
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted.
        long insertId = mDatabase.insert(
                TABLE_ANGLE_SINGLE,  // The database table name.
                null,                // The name of a column in which SQL can insert NULL in the event that ContentValues is empty.
                values               // This map contains the column names (keys) and the data values (values) to insert into the row
        );
        // Writes the generated row id, or -1 on failure, back into the caller's Measure.
        measure.setId(insertId);

        return insertId;
    }

    /**
     * Same insert as above for callers without a Measure object. The id is returned but stored
     * nowhere.
     */
    public long addMeasureAngleSingle(String title, double angle, String note, long date) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_ANGLE_SINGLE_TITLE, title);
        values.put(COLUMN_ANGLE_SINGLE, angle);
        values.put(COLUMN_ANGLE_SINGLE_NOTE, note);
        values.put(COLUMN_ANGLE_SINGLE_DATE, date);
        long insertId = mDatabase.insert(
                TABLE_ANGLE_SINGLE,  // The database table name.
                null,                // The name of a column in which SQL can insert NULL in the event that ContentValues is empty.
                values               // This map contains the column names (keys) and the data values (values) to insert into the row
        );

        return insertId;
    }

    /**
     * No ORDER BY is given, so SQLite returns rows in no guaranteed order. An empty table gives an
     * empty list.
     */
    public List<Measure> getMeasureListAngleSingle() {

        List<Measure> measureList = new ArrayList<>();

        Cursor cursor = mDatabase.query(
                TABLE_ANGLE_SINGLE,                      // The table to query.
                SELECTED_COLUMNS_ANGLE_SINGLE_MEASURE,   // The array of columns to return (pass null to get all).
                null,                                    // The columns for the WHERE clause.
                null,                                    // The values for the WHERE clause.
                null,                                    // Don't group the rows.
                null,                                    // Don't filter by row groups.
                null,                                    // The sort order.
                null                                     // No limit.
        );

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                //Add the parsed measure to the list
                Measure measure = new Measure();
                // Columns are found by name in the projection, so the order of
                // SELECTED_COLUMNS_ANGLE_SINGLE_MEASURE does not matter here.
                measure.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ANGLE_SINGLE_ID)));
                measure.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_ANGLE_SINGLE_TITLE)));
                measure.setAngleSingle(cursor.getDouble(cursor.getColumnIndex(COLUMN_ANGLE_SINGLE)));
                measure.setNote(cursor.getString(cursor.getColumnIndex(COLUMN_ANGLE_SINGLE_NOTE)));
                measure.setDate(cursor.getLong(cursor.getColumnIndex(COLUMN_ANGLE_SINGLE_DATE)));
                measureList.add(measure);
            }
        }

        cursor.close();

        return measureList;
    }

    public boolean deleteAllMeasuresAngleSingle() {
        int deleted = mDatabase.delete(
                TABLE_ANGLE_SINGLE,
                "1", // Without a where clause the deleted rows would not be counted.
                null
        );
        // Returns true only when at least one row is reported deleted. An already empty table
        // gives false.
        return deleted > 0;
    }

    public long addMeasureBubble(Measure measure) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_BUBBLE_TITLE, measure.getTitle());
        values.put(COLUMN_BUBLE_ANGLE_HORIZONTAL, measure.getAngleHorizontal());
        values.put(COLUMN_BUBBLE_ANGLE_VERTICAL, measure.getAngleVertical());
        values.put(COLUMN_BUBBLE_NOTE, measure.getNote());
        values.put(COLUMN_BUBBLE_DATE, measure.getDate());
        long insertId = mDatabase.insert(
                TABLE_BUBBLE,  // The database table name.
                null,          // The name of a column in which SQL can insert NULL in the event that ContentValues is empty.
                values         // This map contains the column names (keys) and the data values (values) to insert into the row
        );
        measure.setId(insertId);

        return insertId;
    }

    /**
     * The id is an int, so concatenating it into the selection needs no quoting. An unknown id
     * returns a new Measure with default values rather than null.
     */
    public Measure getMeasureBubble(int id) {
        Measure measure = new Measure();

        String selection = COLUMN_BUBLE_ID + "= " + id;

        Cursor cursor = mDatabase.query(
                TABLE_BUBBLE,                   // The table to query.
                SELECTED_COLUMNS_BUBBLE,        // The array of columns to return (pass null to get all).
                selection,                      // The columns for the WHERE clause.
                null,                           // The values for the WHERE clause.
                null,                           // Don't group the rows.
                null,                           // Don't filter by row groups.
                null                            // The sort order.
        );

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                measure.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_BUBLE_ID)));
                measure.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_BUBBLE_TITLE)));
                measure.setAngleHorizontal(cursor.getDouble(cursor.getColumnIndex(COLUMN_BUBLE_ANGLE_HORIZONTAL)));
                measure.setAngleVertical(cursor.getDouble(cursor.getColumnIndex(COLUMN_BUBBLE_ANGLE_VERTICAL)));
                measure.setNote(cursor.getString(cursor.getColumnIndex(COLUMN_BUBBLE_NOTE)));
                measure.setDate(cursor.getLong(cursor.getColumnIndex(COLUMN_BUBBLE_DATE)));
            }
        }

        cursor.close();

        return measure;
    }

    public List<Measure> getMeasureListBubble() {

        List<Measure> measureList = new ArrayList<>();

        Cursor cursor = mDatabase.query(
                TABLE_BUBBLE,                   // The table to query.
                SELECTED_COLUMNS_BUBBLE,        // The array of columns to return (pass null to get all).
                null,                           // The columns for the WHERE clause.
                null,                           // The values for the WHERE clause.
                null,                           // Don't group the rows.
                null,                           // Don't filter by row groups.
                null,                           // The sort order.
                null                            // No limit.
        );

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                //Add the parsed measure to the list
                Measure measure = new Measure();
                measure.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_BUBLE_ID)));
                measure.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_BUBBLE_TITLE)));
                measure.setAngleHorizontal(cursor.getDouble(cursor.getColumnIndex(COLUMN_BUBLE_ANGLE_HORIZONTAL)));
                measure.setAngleVertical(cursor.getDouble(cursor.getColumnIndex(COLUMN_BUBBLE_ANGLE_VERTICAL)));
                measure.setNote(cursor.getString(cursor.getColumnIndex(COLUMN_BUBBLE_NOTE)));
                measure.setDate(cursor.getLong(cursor.getColumnIndex(COLUMN_BUBBLE_DATE)));
                measureList.add(measure);
            }
        }

        cursor.close();

        return measureList;
    }

    /**
     * Returns true only when exactly one row was removed. A missing id gives false.
     */
    public boolean deleteMeasureBubble(int id) {
        String condition = COLUMN_BUBLE_ID + " = " + id;
        int deleted = mDatabase.delete(
                TABLE_BUBBLE,
                condition,
                null
        );
        return deleted == 1;
    }

    public boolean deleteAllMeasuresBubble() {
        int deleted = mDatabase.delete(
                TABLE_BUBBLE,
                "1",
                null
        );
        return deleted > 0;
    }

    /**
     * Bearing is stored as text in a VARCHAR(3) column, and SQLite does not enforce that length.
     */
    public long addMeasureAnglePhoto(Measure measure) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE_PHOTO, measure.getTitle());
        values.put(COLUMN_ANGLE_PHOTO, measure.getAnglePhoto());
        values.put(COLUMN_ANGLE_AZIMUTH, measure.getAngleAzimuth());
        values.put(COLUMN_ANGLE_PITCH, measure.getAnglePitch());
        values.put(COLUMN_ANGLE_ROLL, measure.getAngleRoll());
        values.put(COLUMN_BEARING, measure.getBearing());
        values.put(COLUMN_NOTE_PHOTO, measure.getNote());
        values.put(COLUMN_ANGLE_DATE_PHOTO, measure.getDate());
        long insertId = mDatabase.insert(TABLE_ANGLE_PHOTO, null, values);
        measure.setId(insertId);

        return insertId;
    }

    /**
     * Same reading pattern as the other list methods: unordered rows, and an empty list for an
     * empty table.
     */
    public List<Measure> getMeasureListAnglePhoto() {

        List<Measure> measureList = new ArrayList<>();

        Cursor cursor = mDatabase.query(
                TABLE_ANGLE_PHOTO,                   // The table to query.
                SELECTED_COLUMNS_ANGLE_PHOTO,        // The array of columns to return (pass null to get all).
                null,                                // The columns for the WHERE clause.
                null,                                // The values for the WHERE clause.
                null,                                // Don't group the rows.
                null,                                // Don't filter by row groups.
                null,                                // The sort order.
                null                                 // No limit.
        );

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                //Add the parsed measure to the list
                Measure measure = new Measure();
                measure.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ANGLE_ID_PHOTO)));
                measure.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE_PHOTO)));
                measure.setAnglePhoto(cursor.getDouble(cursor.getColumnIndex(COLUMN_ANGLE_PHOTO)));
                measure.setAngleAzimuth(cursor.getDouble(cursor.getColumnIndex(COLUMN_ANGLE_AZIMUTH)));
                measure.setAnglePitch(cursor.getDouble(cursor.getColumnIndex(COLUMN_ANGLE_PITCH)));
                measure.setAngleRoll(cursor.getDouble(cursor.getColumnIndex(COLUMN_ANGLE_ROLL)));
                measure.setBearing(cursor.getString(cursor.getColumnIndex(COLUMN_BEARING)));
                measure.setNote(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_PHOTO)));
                measure.setDate(cursor.getLong(cursor.getColumnIndex(COLUMN_ANGLE_DATE_PHOTO)));
                measureList.add(measure);
            }
        }

        cursor.close();

        return measureList;
    }

    public boolean deleteAllMeasuresPhoto() {
        int deleted = mDatabase.delete(
                TABLE_ANGLE_PHOTO,
                "1",
                null
        );
        return deleted > 0;
    }

}
