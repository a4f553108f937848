/*
 * Drives the settings screen end to end under Robolectric. A signed-in admin switches to offline
 * mode and saves attendance data through the save screen. The attendance screen is then built
 * while offline and must list a section's students. The test uses AppTest's shared preferences,
 * preferences helper, context and waitUntil, and takes goOffline, pick and row from
 * CommonAttendanceActivityTest.
 */
package com.pelraria.csi.activities.settings;

import static com.pelraria.csi.activities.CommonAttendanceActivityTest.goOffline;
import static com.pelraria.csi.activities.CommonAttendanceActivityTest.pick;
import static com.pelraria.csi.activities.CommonAttendanceActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.CommonAttendanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsActivityTest extends AppTest {

    @Test
    public void attendanceDataSavedForOfflineUseServesTheOfflineScreen() throws Exception {
        // The session keys and the year are stored before the screen is built, because setup()
        // runs its whole start-up at once.
        shared.edit().putString("USERID", "1").putString("LOGINTYPE", "admin").putString("USERNAME", "Asha Admin").apply();
        preferences.setSystemInfoYear("2026-2027");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        // The save button stays hidden while online. Clicking relOffline turns the online status
        // off before that button is pressed.
        assertEquals(View.GONE, settings.findViewById(R.id.btnSaveOffline).getVisibility());
        settings.findViewById(R.id.relOffline).performClick();
        assertFalse(preferences.getOnlineStatus());
        settings.findViewById(R.id.btnSaveOffline).performClick();
        // The save button does not save on the spot: it starts another screen. Its Intent is
        // replayed to build that screen, whose status text changes only later, so the test waits
        // for it.
        Intent save = shadowOf(settings).getNextStartedActivity();
        TextView status = Robolectric.buildActivity(SaveAttendanceOfllineActivity.class, save).setup().get()
                .findViewById(R.id.tv_offline_status);
        waitUntil(() -> status.getText().toString().startsWith("Saved"));
        assertEquals("Saved 3 sections for offline use.", status.getText().toString());

        goOffline(context);
        CommonAttendanceActivity activity = Robolectric.buildActivity(CommonAttendanceActivity.class, new Intent()).setup().get();
        // Once offline, the attendance screen opens with an alert whose positive button must be
        // pressed. Idling the main looper runs the work queued by that click before the pickers
        // are used.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The class is picked at index 0 and the section at index 1, and the three names must
        // appear in this row order.
        pick(activity, R.id.tv_class_label, 0);
        pick(activity, R.id.tv_section_label, 1);
        activity.findViewById(R.id.view_attendance_home1).performClick();
        waitUntil(() -> activity.findViewById(R.id.relativeLayout_list).getVisibility() == View.VISIBLE);
        assertEquals("Sara Student Omar Ortiz Beth Brown", row(activity, 0, false) + " " + row(activity, 1, false) + " " + row(activity, 2, false));
    }
}
