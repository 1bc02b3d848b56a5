/*
 * Seeds two measurements into both the single-angle and bubble tables and opens the line chart
 * screen. For each spinner category it checks the data sets the activity builds, then the toast
 * for a tapped point and the PNG written by the save button.
 */
package com.zalbetia.anglemeterswift;

import android.os.Environment;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zalbetia.data.Measure;
import com.zalbetia.databases.DatabaseManager;
import com.zalbetia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityChartLineNewTest {

    private ActivityChartLineNew activity;
    private LineChart chart;

    @Before
    public void setUp() {
        Host.reset();
        DatabaseManager db = DatabaseManager.getDatabaseManager(RuntimeEnvironment.getApplication());
        db.openDatabase();
        // Angles 10 and 20 give horizontal values 1 and 2 and vertical values -1 and -2, so the
        // second point of each series is 20, 2 and -2.
        for (double angle : new double[]{10, 20}) {
            Measure m = new Measure();
            m.setAngleSingle(angle);
            m.setAngleHorizontal(angle / 10);
            m.setAngleVertical(-angle / 10);
            db.addMeasureAngleSingle(m);
            db.addMeasureBubble(m);
        }
        activity = Robolectric.buildActivity(ActivityChartLineNew.class).setup().get();
        chart = activity.findViewById(R.id.chart);
        Host.idle();
    }

    /**
     * Selects the spinner category and returns the data sets held in the activity's private field
     * data.
     */
    private List<LineDataSet> shown(int category) {
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(category);
        Host.idle();
        return ((LineData) Host.field(activity, "data")).getDataSets();
    }

    @Test
    public void eachCategoryShowsItsSavedAngles() {
        List<LineDataSet> sets = shown(0);
        assertEquals(1, sets.size());
        assertEquals(20f, sets.get(0).getValues().get(1).getY(), 0.001f);

        sets = shown(1);
        assertEquals(2, sets.size());
        assertEquals(2f, sets.get(0).getValues().get(1).getY(), 0.001f);
        assertEquals(-2f, sets.get(1).getValues().get(1).getY(), 0.001f);

        // Category 2 has nothing saved in setUp, so no data set is built.
        assertEquals(0, shown(2).size());
    }

    @Test
    public void tappedPointToastsItsNumberAndAngle() {
        shown(0);
        // An ACTION_UP 60 pixels in from the chart's bottom-left corner is expected to hit the
        // first point.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, chart.getHeight() - 60, 0));
        assertEquals("Measurement 1, Angle: 10.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesThePngAndSaysWhere() {
        activity.findViewById(R.id.fabSaveChart).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast ends with the file name without its extension, which is rebuilt under external
        // storage with .png added.
        String prefix = activity.getString(R.string.image_saved_successfully_) + " Example Studio/Anglemeter Swift/";
        assertTrue(toast, toast.startsWith(prefix));
        File png = new File(Environment.getExternalStorageDirectory(), "Example Studio/Anglemeter Swift/"
                + toast.substring(prefix.length()) + ".png");
        assertTrue(png.length() > 0);
    }
}
