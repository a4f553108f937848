/*
 * Seeds four daily rows for one student and one row for another, then opens the percentage screen
 * for the first student. Once the asynchronous load fills the total, it checks the percentage,
 * present days and counted days together.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AttendancePercActivityTest extends AppTest {

    @Test
    public void showsTheStudentsTotalsFromSubmittedAttendance() throws Exception {
        AttendanceMonitorTest.taken("3", "1", "2", "2-3-2026", "1");
        AttendanceMonitorTest.taken("3", "1", "2", "3-3-2026", "2");
        AttendanceMonitorTest.taken("3", "1", "2", "4-3-2026", "1");
        // The status-0 row is left out of the totals, so three days count.
        AttendanceMonitorTest.taken("3", "1", "2", "5-3-2026", "0"); // not taken yet
        AttendanceMonitorTest.taken("5", "1", "2", "2-3-2026", "2"); // another student
        AttendancePercActivity activity = Robolectric.buildActivity(AttendancePercActivity.class,
                new Intent().putExtra("childId", "3")).setup().get();
        TextView percent = activity.findViewById(R.id.total_percent);
        waitUntil(() -> percent.getText().length() > 0);
        // Two of the three counted days have status 1 (present), and 2/3 is shown rounded as 67%.
        // The other student's row plays no part.
        assertEquals("67% 2 3", percent.getText() + " " + ((TextView) activity.findViewById(R.id.present_daytxt)).getText()
                + " " + ((TextView) activity.findViewById(R.id.total_presenttxt)).getText());
    }
}
