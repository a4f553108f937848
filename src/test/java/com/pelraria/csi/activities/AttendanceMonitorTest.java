/*
 * Checks the monitor list that shows, for today's date, each class section and whether its
 * attendance was submitted. The static taken helper writes attendance rows straight into the
 * backend table, and AttendancePercActivityTest reuses it. The test binds every row through one
 * recycled view holder and compares a one-line summary per row.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.adapters.MonitorItemsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.BackendServer;

public class AttendanceMonitorTest extends AppTest {

    /** A student's attendance as the stand-in stores a submitted one. */
    static void taken(String studentId, String classId, String sectionId, String date, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("attendance_id", "9" + BackendServer.get().table("attendance").size());
        row.addProperty("student_id", studentId);
        row.addProperty("class_id", classId);
        row.addProperty("section_id", sectionId);
        row.addProperty("timestamp", date);
        row.addProperty("subject_id", "");
        row.addProperty("session", "");
        row.addProperty("status", status);
        BackendServer.get().table("attendance").add(row);
    }

    @Test
    public void showsWhichSectionsHaveSubmittedAttendanceForTheDate() throws Exception {
        taken("3", "1", "2", CommonAttendanceActivityTest.TODAY, "1");
        // Status 0 counts as not taken, so this section still shows as pending in the expected
        // output.
        taken("7", "1", "1", CommonAttendanceActivityTest.TODAY, "0"); // opened, not taken
        AttendanceMonitor monitor = Robolectric.buildActivity(AttendanceMonitor.class, new Intent()).setup().get();
        RecyclerView list = monitor.findViewById(R.id.lv_monitor);
        waitUntil(() -> list.getAdapter() != null);
        MonitorItemsAdapter adapter = (MonitorItemsAdapter) list.getAdapter();
        // Three items means one per known class section, whether submitted or not.
        assertEquals(3, adapter.getItemCount());

        // The FrameLayout only serves as the parent for inflating, and view type 0 is passed.
        MonitorItemsAdapter.MonitorViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(monitor), 0);
        StringBuilder rows = new StringBuilder();
        // Binding positions 2, 0, 1 into the same holder puts pending rows after a submitted one.
        // This checks that each bind resets the date visibility, teacher text and icon left by the
        // previous row.
        for (int i : new int[]{2, 0, 1}) {
            adapter.onBindViewHolder(holder, i); // one holder for all rows, as when recycled
            // Each row becomes class, teacher, then "pending" if the date view is visible and
            // "submitted" if not. A trailing "!" marks any icon other than the submitted drawable.
            rows.append(holder.tvClass.getText()).append(": ").append(holder.tvTeachername.getText())
                    .append(holder.tvDate.getVisibility() == View.VISIBLE ? " pending" : " submitted")
                    .append(shadowOf(((ImageView) holder.itemView.findViewById(R.id.ivStatus)).getDrawable())
                            .getCreatedFromResId() == R.drawable.submitted ? "" : "!").append("; ");
        }
        // The submitted section shows an empty teacher name, hence the two spaces; the pending
        // sections name their teachers and carry the warning mark.
        assertEquals("Class One B:  submitted; Class One A: Tomas Teacher pending!; Class Two A: Lina Lopez pending!; ",
                rows.toString());
    }
}
