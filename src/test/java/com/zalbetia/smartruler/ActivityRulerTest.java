/*
 * Tests the ruler screen's touch measuring, area mode and scale calibration on a 1280 × 720 mdpi
 * screen, where a dp is a pixel and a millimetre is 160 / 25.4 ≈ 6.30 px. Touches are built as
 * MotionEvents and dispatched straight to the RulerView, and draw renders it onto a bitmap whose
 * ShadowCanvas records each line. open rebuilds the activity, so a test can see what a stored
 * preference does for the next screen, and setUp calls it once after resetting static state.
 */
package com.zalbetia.smartruler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.zalbetia.anglemeterswift.R;
import com.zalbetia.host.Host;
import com.zalbetia.smartruler.rulerview.RulerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * mdpi fixes 160 dpi and density 1, which PX_MM relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class ActivityRulerTest {

    /** Pixels in a millimetre at the test screen's 160 dpi. */
    private static final float PX_MM = 160 / 25.4f;
    private ActivityRuler activity;
    private RulerView ruler;

    @Before
    public void setUp() {
        Host.reset();
        open();
    }

    private void open() {
        activity = Robolectric.buildActivity(ActivityRuler.class).setup().get();
        ruler = activity.findViewById(R.id.my_scale);
    }

    private void touch(int action, float... xy) {
        // Values come as x, y pairs, one pointer each with ids from 0; with an odd count the last
        // value is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time 0, no meta state or buttons, precision 1, source and flags 0; the
        // action passes as given, so a two-pointer ACTION_MOVE carries both fingers in one event.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private Canvas draw() {
        // A fresh bitmap the view's size each time, so the shadow's line history holds only this
        // draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), Bitmap.Config.ARGB_8888));
        ruler.draw(canvas);
        return canvas;
    }

    /** The heights of the side ruler's long marks that touch the given edge, top down. */
    private List<Float> longSideMarks(Canvas canvas, float edgeX) {
        List<Float> marks = new ArrayList<>();
        ShadowCanvas drawn = shadowOf(canvas);
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
            // Keeps horizontal lines of nonzero length with one end on edgeX and stores their y.
            if (line.startY == line.stopY && line.startX != line.stopX && (line.startX == edgeX || line.stopX == edgeX))
                marks.add(line.startY);
        }
        return marks;
    }

    /** Two fingers the given number of pixels apart; returns the length read in cm. */
    private float measure(float gap) {
        // The first finger is at x = 100, and the second joins in the move gap px to its right: a
        // gap of 10 × 6.30 = 63 px reads 1.0 cm.
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        touch(MotionEvent.ACTION_MOVE, 100, 300, 100 + gap, 300);
        // The length is read after a draw, as in the one-finger case below.
        draw();
        return ruler.lengthCm;
    }

    private void calibrateBy(int steps) {
        activity.findViewById(R.id.fabCalibrate).performClick();
        touch(MotionEvent.ACTION_DOWN, 600, 300);
        // Each pixel is its own move event, rightward for positive steps and leftward for
        // negative; zero steps sends only the down.
        for (int i = 1; i <= Math.abs(steps); i++) touch(MotionEvent.ACTION_MOVE, 600 + Math.signum(steps) * i, 300);
    }

    @Test
    public void twoFingersOrOneMeasureTheLengthInCmAndInch() {
        assertEquals(1.0f, measure(10 * PX_MM), 0.01f);
        assertEquals(2.54f, measure(25.4f * PX_MM), 0.01f);
        // The 25.4 mm gap also reads 1.0 inch.
        assertEquals(1.0f, ruler.lengthInch, 0.01f);

        touch(MotionEvent.ACTION_DOWN, 30 * PX_MM, 300);
        touch(MotionEvent.ACTION_MOVE, 30 * PX_MM, 300);
        draw();
        // One finger alone, 30 mm from x = 0, reads 3.0 cm.
        assertEquals(3.0f, ruler.lengthCm, 0.01f);
    }

    @Test
    public void areaModeMeasuresTheDraggedRectangleAndMovesTheNearestEdges() {
        activity.findViewById(R.id.fabArea).performClick();
        Canvas canvas = draw();
        // Side rulers: a long mark each centimetre on the left, each inch (eight eighths) on the right.
        assertEquals(10 * PX_MM, longSideMarks(canvas, 0).get(1), 0.01f);
        // The right ruler's second long mark sits at 160 px, one inch at 160 dpi.
        assertEquals(160f, longSideMarks(canvas, ruler.getWidth()).get(1), 0.01f);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The fingers span 20 mm × 10 mm: length 2 cm, width 1 cm, area 2 cm².
        touch(MotionEvent.ACTION_MOVE, 100, 100, 100 + 20 * PX_MM, 100 + 10 * PX_MM);
        assertEquals(2.0f, ruler.lengthCm, 0.01f);
        assertEquals(1.0f, ruler.widthCm, 0.01f);
        assertEquals(2.0f, ruler.areaCm2, 0.01f);

        // Length mode and back again, with a draw each time, come before the one-finger drags that
        // start from the rectangle named below.
        activity.findViewById(R.id.fabLength).performClick();
        draw();
        activity.findViewById(R.id.fabArea).performClick();
        draw();
        // From the rectangle 200..700 x 200..500, one finger drags the top edge down, then comes
        // nearer to the bottom edge, which moves in turn.
        touch(MotionEvent.ACTION_DOWN, 450, 340);
        touch(MotionEvent.ACTION_MOVE, 450, 340);
        touch(MotionEvent.ACTION_MOVE, 450, 352);
        touch(MotionEvent.ACTION_MOVE, 450, 365);
        // Expected width: (300 − 2 × 6.30) px = 287.4 px, / 6.30 / 10 ≈ 4.56 cm.
        assertEquals((300 - 2 * PX_MM) / PX_MM / 10, ruler.widthCm, 0.01f);
    }

    @Test
    public void calibrationIsStoredOnOkRestoredOnCancelAndResetToTheScreensScale() {
        calibrateBy(10);
        activity.findViewById(R.id.fabOk).performClick();
        // Ten one-pixel steps then OK store 1.1 × 6.30 ≈ 6.93 px per mm as a string under
        // key_ruler_pixelToMm.
        assertEquals(1.1 * PX_MM, Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(activity.getString(R.string.key_ruler_pixelToMm), "0")), 0.01);
        open();
        // Reopened, the screen uses the stored scale: 11 mm of screen pixels reads 1.0 cm.
        assertEquals(1.0f, measure(11 * PX_MM), 0.01f);

        calibrateBy(-5);
        activity.findViewById(R.id.fabCancel).performClick();
        // Cancel drops the −5 steps and the scale stays at 1.1 times.
        assertEquals(1.0f, measure(11 * PX_MM), 0.01f);

        calibrateBy(3);
        activity.findViewById(R.id.fabReset).performClick();
        activity.findViewById(R.id.fabOk).performClick();
        // Reset returns to the screen's own scale and OK stores it, so 10 mm reads 1.0 cm again.
        assertEquals(1.0f, measure(10 * PX_MM), 0.01f);
    }

    @Test
    public void calibratedScaleStaysBetweenHalfAndDoubleTheScreensScale() {
        calibrateBy(150);
        activity.findViewById(R.id.fabOk).performClick();
        // 150 steps would pass double; the scale stops at 2 × 6.30 px per mm, so 63 px reads 0.5
        // cm.
        assertEquals(0.5f, measure(10 * PX_MM), 0.01f);
        calibrateBy(-300);
        activity.findViewById(R.id.fabOk).performClick();
        // −300 steps stop at half the screen's scale, so 63 px reads 2.0 cm.
        assertEquals(2.0f, measure(10 * PX_MM), 0.01f);
    }

    @Test
    public void firstStartHintShowsOnce() {
        // Robolectric gives each test fresh shared preferences, so the open in setUp is a first
        // start and shows the hint.
        assertEquals(activity.getString(R.string.use_one_two_fingers_to_set_measure_position_s_), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        open();
        // A second open in the same test shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
