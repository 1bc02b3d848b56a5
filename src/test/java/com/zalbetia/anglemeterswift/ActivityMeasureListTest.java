/*
 * Seeds one measurement in each of the three tables, then opens the saved-measurement list. It
 * checks the rows each spinner category shows, that delete-all asks first and empties only the
 * shown table, and that export writes an .xls file, read back with Apache POI. In these tests,
 * category positions 0, 1 and 2 map to the single-angle, bubble and photo tables.
 */
package com.zalbetia.anglemeterswift;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalbetia.data.Measure;
import com.zalbetia.databases.DatabaseManager;
import com.zalbetia.host.Host;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityMeasureListTest {

    private DatabaseManager db;
    private ActivityMeasureList activity;

    @Before
    public void setUp() {
        Host.reset();
        db = DatabaseManager.getDatabaseManager(RuntimeEnvironment.getApplication());
        db.openDatabase();
        Measure single = measure("Wall");
        single.setAngleSingle(42.5);
        db.addMeasureAngleSingle(single);
        Measure bubble = measure("Table");
        bubble.setAngleHorizontal(1.5);
        bubble.setAngleVertical(-2.5);
        db.addMeasureBubble(bubble);
        Measure photo = measure("Roof");
        photo.setAnglePhoto(30.25);
        photo.setAngleAzimuth(100);
        photo.setAnglePitch(-3);
        photo.setAngleRoll(4);
        photo.setBearing("S80E");
        db.addMeasureAnglePhoto(photo);
        activity = Robolectric.buildActivity(ActivityMeasureList.class).setup().get();
    }

    /**
     * Every seeded row shares one fixed local timestamp, which the photo export test expects back
     * as day.month.year hours:minutes:seconds.
     */
    private static Measure measure(String title) {
        Measure m = new Measure();
        m.setTitle(title);
        m.setNote("note " + title);
        m.setDate(new GregorianCalendar(2023, Calendar.NOVEMBER, 14, 15, 30, 5).getTimeInMillis());
        return m;
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.recyclerViewPrevMeasure);
        // A RecyclerView only creates row views when laid out, so it is measured and laid out into
        // 480 by 800 before a child is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Reads a TextView from the first row, which is the only row in each seeded category.
     */
    private String rowText(int id) {
        return ((TextView) list().getChildAt(0).findViewById(id)).getText().toString();
    }

    private void showCategory(int position) {
        ((Spinner) activity.findViewById(R.id.spinnerMeasureList)).setSelection(position);
        Host.idle();
    }

    private String export() throws InterruptedException {
        // Clears earlier toasts so the loop below waits for this export's own toast.
        ShadowToast.reset();
        activity.findViewById(R.id.fabLog).performClick();
        // Polls up to 200 times with 50 ms of real sleep between idles, about ten seconds in all,
        // until any toast appears.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachCategoryShowsItsSavedRows() {
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Wall", rowText(R.id.tvItemTitle));
        // The angle is shown as the stored value followed by a degree sign.
        assertEquals("Angle: 42.5\u00B0", rowText(R.id.tvItemAngles));

        showCategory(1);
        assertEquals("Horizontal: 1.5\u00B0, Vertical: -2.5\u00B0", rowText(R.id.tvItemAngles));

        showCategory(2);
        assertEquals("Angle: 30.25\u00B0, Bearing: S80E", rowText(R.id.tvItemAngles));
        assertEquals("note Roof", rowText(R.id.tvItemNote));
    }

    @Test
    public void deleteAllAsksFirstThenEmptiesOnlyTheShownCategory() {
        activity.findViewById(R.id.fabClearDB).performClick();
        // The negative button must leave the table as it was.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals(1, db.getMeasureListAngleSingle().size());

        activity.findViewById(R.id.fabClearDB).performClick();
        // The positive button empties only the single-angle table shown at position 0, while the
        // bubble and photo rows stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(0, db.getMeasureListAngleSingle().size());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(1, db.getMeasureListBubble().size());
        assertEquals(1, db.getMeasureListAnglePhoto().size());
    }

    @Test
    public void exportWritesTheCategoryToXlsAndSaysWhere() throws Exception {
        String toast = export();
        String prefix = activity.getString(R.string.measure_log_is_created_successfully_) + " ";
        assertTrue(toast, toast.startsWith(prefix));
        // The toast ends with the file path, which is opened as an HSSF workbook; row 0 holds the
        // headers and row 1 the seeded measurement.
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(toast.substring(prefix.length()))))) {
            HSSFSheet sheet = book.getSheet("Anglemeter");
            assertEquals("title", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("Wall", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals(42.5, sheet.getRow(1).getCell(2).getNumericCellValue(), 0.001);
        }

        // With the shown category empty, export must report failure instead of naming a file.
        db.deleteAllMeasuresAngleSingle();
        assertEquals(activity.getString(R.string.failed_to_create_measure_log_), export());
    }

    @Test
    public void exportedPhotoSheetLinesUpWithItsHeader() throws Exception {
        showCategory(2);
        String toast = export();
        // The path is taken from the first slash in the toast onward.
        String path = toast.substring(toast.indexOf('/'));
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(path))) {
            Row header = book.getSheet("Images").getRow(0);
            Row row = book.getSheet("Images").getRow(1);
            // getLastCellNum is one past the last cell index, so 9 means cells 0 to 8, in both the
            // header and the data row.
            assertEquals(9, header.getLastCellNum());
            assertEquals(9, row.getLastCellNum());
            assertEquals("azimuth", header.getCell(3).getStringCellValue());
            assertEquals(100.0, row.getCell(3).getNumericCellValue(), 0.001);
            assertEquals(-3.0, row.getCell(4).getNumericCellValue(), 0.001);
            assertEquals(4.0, row.getCell(5).getNumericCellValue(), 0.001);
            assertEquals("bearing", header.getCell(6).getStringCellValue());
            assertEquals("S80E", row.getCell(6).getStringCellValue());
            assertEquals("note Roof", row.getCell(7).getStringCellValue());
            assertEquals("14.11.2023 15:30:05", row.getCell(8).getStringCellValue());
        }
    }
}
