/*
 * Starts the record screen with mode and angle extras, fills in title and note, and presses
 * record. It then checks the shown values, the row written to the matching table and that the
 * activity finishes. MODE 100 leads to the single-angle table and MODE 103 to the bubble table.
 */
package com.zalbetia.anglemeterswift;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetia.data.Measure;
import com.zalbetia.databases.DatabaseManager;
import com.zalbetia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecordTest {

    private DatabaseManager db;

    @Before
    public void setUp() {
        Host.reset();
        db = DatabaseManager.getDatabaseManager(RuntimeEnvironment.getApplication());
    }

    private ActivityRecord record(Intent intent) {
        // setup() brings the activity to resumed, so the title and note fields exist before they
        // are filled.
        ActivityRecord activity = Robolectric.buildActivity(ActivityRecord.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etTitle)).setText("Door");
        ((EditText) activity.findViewById(R.id.etNote)).setText("frame");
        activity.findViewById(R.id.btnRecord).performClick();
        // Runs the main looper five seconds ahead, so anything the click posted to it within that
        // time has run before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    @Test
    public void singleAngleIsShownAndRecordedThenTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRecord.class)
                .putExtra("MODE", 100).putExtra("angle1", 33.3f);
        ActivityRecord activity = record(intent);
        assertEquals("33.3\u00B0", ((TextView) activity.findViewById(R.id.tvAngle)).getText().toString());
        // The date is expected as a two-digit day and month, a four-digit year, then hours and
        // minutes.
        assertTrue(((TextView) activity.findViewById(R.id.tvDate)).getText().toString().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        Measure saved = db.getMeasureListAngleSingle().get(0);
        assertEquals("Door", saved.getTitle());
        assertEquals("frame", saved.getNote());
        // The extra was the float 33.3f, about 33.2999992 as a double, so a 0.001 tolerance is
        // used.
        assertEquals(33.3, saved.getAngleSingle(), 0.001);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bubbleAnglesAreShownAndRecordedInTheBubbleTable() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRecord.class)
                .putExtra("MODE", 103).putExtra("angleHorizontal", 1.5f).putExtra("angleVertical", -2f);
        ActivityRecord activity = record(intent);
        assertEquals("1.5\u00B0", ((TextView) activity.findViewById(R.id.tvDisplayHorizontal)).getText().toString());
        // -2f is shown with one decimal as -2.0.
        assertEquals("-2.0\u00B0", ((TextView) activity.findViewById(R.id.tvDisplayVertical)).getText().toString());
        Measure saved = db.getMeasureListBubble().get(0);
        assertEquals("Door", saved.getTitle());
        assertEquals(-2.0, saved.getAngleVertical(), 0.001);
        assertTrue(activity.isFinishing());
    }
}
