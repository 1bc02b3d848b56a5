/*
 * Exports one measurement table to a new .xls spreadsheet on external storage, off the UI thread.
 * The task runs with one Integer type code (0, 1 or 2) that picks the table, the sheet name and
 * the column layout together. doInBackground calls exportDB, which reads every row into
 * cellsToExport (header row first) and then has createXLSFile write that list as one sheet. The
 * database is opened once in the constructor and closed in onPostExecute, and exportDB opens and
 * closes it once more around its own query. onPostExecute hides the progress dialog and shows a
 * toast with the saved file path or a failure message.
 */
package com.zalbetia.databases;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.zalbetia.anglemeterswift.R;
import com.zalbetia.constants.ConstantsApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;

/**
 * Takes an Integer type code, reports no progress, and returns whether the file was written.
 */
public class AyncDBExportXLSTask extends AsyncTask<Integer, Void, Boolean> {


    private int type = 0;
    private String stringFolder = "";
    private Context mContext;
    private final ProgressDialog dialog;
    private DatabaseManager mDBManager;
    /**
     * Rows in sheet order: column names first, then one array per table row; createXLSFile numbers
     * sheet rows in this order.
     */
    private List<Object[]> cellsToExport;

    /**
     * The openDatabase call here is matched by the closeDatabase in onPostExecute, so the shared
     * connection stays open for the whole task.
     */
    public AyncDBExportXLSTask(Context context) {
        this.mContext = context;
        dialog = new ProgressDialog(mContext);
        mDBManager = DatabaseManager.getDatabaseManager(mContext);
        mDBManager.openDatabase();

        cellsToExport = new ArrayList<>();
    }


    protected void onPreExecute() {
        dialog.setMessage(mContext.getString(R.string.log_is_being_created_));
        dialog.show();
    }


    @Override
    protected Boolean doInBackground(Integer... params) {
        type = params[0];
        return exportDB(params[0]);
    }

    protected void onPostExecute(final Boolean result) {
        // Balances the open in the constructor.
        mDBManager.closeDatabase();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (result) {
            Toast.makeText(mContext, mContext.getString(R.string.measure_log_is_created_successfully_) + " " + stringFolder, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, R.string.failed_to_create_measure_log_, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns true only after the workbook is written and the media scan broadcast is sent; an
     * empty table or any exception gives false.
     */
    public boolean exportDB(final int type) {
        boolean exported = false;

        File file = setWritableFile();
        if (file != null) {
            System.out.println("File dir: " + file.getAbsolutePath());

            String sheetName = null;
            Cursor cursor = null;
            try {

                // Must use the same type codes as selectExportTable and selectExportColumns, which
                // together decide how each row is read.
                switch (type) {
                    case 0:
                        sheetName = "Anglemeter";
                        break;
                    case 1:
                        sheetName = "Bubble Level";
                        break;
                    case 2:
                        sheetName = "Images";
                        break;
                }

                // Each openDatabase call increments the manager's open counter; the finally below
                // closes it again.
                SQLiteDatabase db = mDBManager.openDatabase();
                // SELECT * returns columns in table order, and selectExportColumns reads them by
                // position, so that order must match the CREATE statements.
                cursor = db.rawQuery("SELECT * FROM " + selectExportTable(type), null);

                // With no rows the method returns false before createXLSFile runs, so no file is
                // written; the finally block still closes the database.
                if (cursor == null || cursor.getCount() == 0) {
                    return exported;
                }

                cellsToExport.add(cursor.getColumnNames());

                while (cursor.moveToNext()) {
                    cellsToExport.add(selectExportColumns(cursor, type));
                }
                cursor.close();

                createXLSFile(file, sheetName, type);
            } catch (Exception sqlEx) {
                Log.e("AyncDBExportCSVTask", sqlEx.getMessage(), sqlEx);
                // Returns false without sending the broadcast; a file created before the failure
                // is left as it is.
                return exported;
            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                mDBManager.closeDatabase();
            }

            // Asks the media scanner to index the new file so it shows up to other apps and over
            // USB.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            exported = true;
        }

        return exported;
    }

    private void createXLSFile(File file, String sheetName, int type) throws IOException, FileNotFoundException {
        file.createNewFile();

        // HSSF writes the older binary .xls format, which matches the file extension set in
        // setWritableFile.
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet spreadsheet = workbook.createSheet(sheetName);

        int rowid = 0;

        for (Object[] cells : cellsToExport) {
            HSSFRow row = spreadsheet.createRow(rowid++);
            int cellid = 0;
            for (Object value : cells) {
                Cell cell = row.createCell(cellid++);
                if (value instanceof Long)
                    cell.setCellValue((Long) value);
                else if (value instanceof Double) {
                    // Round to one decimal place
                    Double factor = Math.pow(10, 1);
                    // Rounds half up to one decimal: 12.34 becomes 123.4, Math.round gives 123,
                    // and dividing by 10 gives 12.3.
                    Double valueRounded = Math.round((Double) value * factor) / factor;
                    cell.setCellValue(valueRounded);
                } else if (value instanceof String)
                    cell.setCellValue((String) value);
                else if (value instanceof Integer)
                    cell.setCellValue((Integer) value);
            }
        }

        // The stream is closed in finally even when write throws, and the IOException then reaches
        // exportDB's catch.
        FileOutputStream out = new FileOutputStream(file);
        try {
            workbook.write(out);
        } finally {
            out.close();
        }
    }

    private String selectExportTable(int type) {
        String table = null;
        switch (type) {
            case 0:
                table = TableConstants.TABLE_ANGLE_SINGLE;
                break;
            case 1:
                table = TableConstants.TABLE_BUBBLE;
                break;
            case 2:
                table = TableConstants.TABLE_ANGLE_PHOTO;
                break;
        }

        return table;
    }

    /**
     * Reads columns by position: the id as Integer, text as String, angles as Double, and the last
     * column as epoch milliseconds formatted to a "dd.MM.yyyy HH:mm:ss" string in the device time
     * zone. Type 0 yields 5 cells, type 1 yields 7 and type 2 yields 9.
     */
    private Object[] selectExportColumns(Cursor cursor, int type) {
        Object[] returnArray;

        if (type == 0) {
            returnArray = new Object[]{cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getDouble(2),
                    cursor.getString(3),
                    new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ROOT).format(new Date(cursor.getLong(4)))};
        } else if (type == 1) {
            returnArray = new Object[]{cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getDouble(2),
                    cursor.getDouble(3),
                    cursor.getDouble(4),
                    cursor.getString(5),
                    new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ROOT).format(new Date(cursor.getLong(6)))};
        } else if (type == 2) {
            returnArray = new Object[]{cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getDouble(2),
                    cursor.getDouble(3),
                    cursor.getDouble(4),
                    cursor.getDouble(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ROOT).format(new Date(cursor.getLong(8)))};
        } else {
            // Any other type code reads the same nine columns as type 2.
            returnArray = new Object[]{cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getDouble(2),
                    cursor.getDouble(3),
                    cursor.getDouble(4),
                    cursor.getDouble(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ROOT).format(new Date(cursor.getLong(8)))};
        }

        return returnArray;
    }


    /**
     * Creates the export folder if needed and returns a File that does not exist on disk yet;
     * createXLSFile creates it. It also sets stringFolder, which the success toast shows.
     */
    private File setWritableFile() {
        // Get current date and time to setup the name of the file
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());

        File exportDir = new File(Environment.getExternalStorageDirectory(), ConstantsApp.FOLDER_SAVE);
        stringFolder = exportDir.getAbsolutePath();
        System.out.println("Export dir: " + exportDir);

        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        // The name is the localized record string, an underscore, and a yyyyMMdd_HHmmss timestamp,
        // so exports made in different seconds get different names.
        File file = new File(exportDir, mContext.getString(R.string.record) + "_" + timeStamp + ".xls");
        stringFolder = file.getAbsolutePath();

        return file;
    }
}
