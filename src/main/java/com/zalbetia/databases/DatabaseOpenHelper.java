/*
 * Opens the app's SQLite database file and creates the three measurement tables the first time it
 * is opened. The CREATE statements come from TableConstants.
 */
package com.zalbetia.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "anglemeter_swift.db";
    private static final int DATABASE_VERSION = 1;

    private Context mContext;


    private static DatabaseOpenHelper instance;


    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Returns one shared helper built on the application context, so an Activity context is not
     * held.
     */
    public static synchronized DatabaseOpenHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseOpenHelper(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TableConstants.CREATE_TABLE_ANGLE_SINGLE);
        db.execSQL(TableConstants.CREATE_TABLE_BUBBLE);
        db.execSQL(TableConstants.CREATE_TABLE_ANGLE_PHOTO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the 1 to 2 step is handled, and it reruns a CREATE TABLE IF NOT EXISTS;
        // DATABASE_VERSION is 1, so this branch does not run yet.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(TableConstants.CREATE_TABLE_ANGLE_SINGLE);
        }
    }

}
