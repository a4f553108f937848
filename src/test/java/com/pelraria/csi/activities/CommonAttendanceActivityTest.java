/*
 * Tests the daily and session attendance screen as an admin and holds the shared steps that
 * AttendanceActivityTest reuses. open waits for the settings and classes, pick chooses from a
 * label's bottom sheet, view loads the students, row reads or toggles one row, and submit confirms
 * the absentee dialog and captures the result intent. They must run in that order, because each
 * step uses views the previous one made visible. Results are read back from the backend attendance
 * table, and unsynced counts Realm rows queued for the sync service.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.dbmodels.SyncModel;
import com.pelraria.csi.job.firebase.SyncJobService;
import com.pelraria.csi.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import de.mrapp.android.bottomsheet.BottomSheet;
import io.realm.Realm;
import server.BackendServer;

public class CommonAttendanceActivityTest extends AppTest {

    /**
     * Today in the unpadded d-M-yyyy form that backend rows use as timestamp, e.g. 2-3-2026. It is
     * fixed once when the class loads.
     */
    public static final String TODAY = new SimpleDateFormat("d-M-yyyy").format(new Date());

    /**
     * Runs before each test of this class only; AttendanceActivityTest writes its own teacher keys
     * instead.
     */
    @Before
    public void signInAsAdmin() {
        shared.edit().putString("USERID", "1").putString("LOGINTYPE", "admin").putString("USERNAME", "Asha Admin").apply();
        preferences.setSystemInfoYear("2026-2027");
    }

    /** Opens the screen as the admin home does and waits for the settings and the class list. */
    public static <T extends AttendanceActivity> T open(Class<T> screen, int settingsView, int visibility) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent()).setup().get();
        // The settings decide which containers show, so callers pass the view and visibility that
        // the current attendance_type should produce. For example, daily attendance leaves the
        // session container INVISIBLE.
        waitUntil(() -> !activity.progressDialog.isShowing() && activity.findViewById(settingsView).getVisibility() == visibility);
        return activity;
    }

    /** Taps a picker label and the item at the position in its bottom sheet. */
    public static void pick(Activity activity, int label, int position) throws Exception {
        activity.findViewById(label).performClick();
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        // The sheet's animations are cancelled before the click and again after it, so both the
        // choice and the dismissal complete. Idling the main looper then runs the work they
        // posted.
        endAnimations(sheet.getWindow().getDecorView());
        // The position is passed as both the position and the id, with no clicked view.
        sheet.getGridView().performItemClick(null, position, position);
        endAnimations(sheet.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the sheet's slide at once: under Robolectric its length comes out endless. */
    private static void endAnimations(View view) {
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
        }
        // Recurses into every ViewGroup, so animations on nested children end too.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    public static void view(AttendanceActivity activity) throws Exception {
        activity.findViewById(R.id.view_attendance_home1).performClick();
        // The list container only turns VISIBLE after the students are fetched, so this is the
        // signal that rows exist.
        waitUntil(() -> activity.findViewById(R.id.relativeLayout_list).getVisibility() == View.VISIBLE);
    }

    /** The student's row in the list: its name, after tapping its box once when asked to. */
    public static String row(AttendanceActivity activity, int position, boolean tap) {
        ListView list = activity.findViewById(R.id.attendance_listView);
        // getView is called without a convertView, so each call builds a fresh row. Tapping its
        // box still changes the adapter's state, as the absentee list in submit shows.
        View row = list.getAdapter().getView(position, null, list);
        if (tap) {
            row.findViewById(R.id.cb_present).performClick();
        }
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /** Submits, checks the absentees that the dialog lists and waits for the result screen. */
    public static Intent submit(AttendanceActivity activity, String... absentees) throws Exception {
        activity.findViewById(R.id.attendance_submit_button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog items must equal the expected absentees in order. With nobody absent it holds
        // one message instead, as the session test shows.
        assertArrayEquals(absentees, dialog.getItems().stream().map(CharSequence::toString).toArray());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The result screen starts only when the request has completed, so this polls for it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProcessCompleteActivity.class.getName(), result.getComponent().getClassName());
        assertArrayEquals(absentees, result.getStringArrayExtra("strings"));
        return result;
    }

    String status(String studentId, String date) {
        for (JsonObject row : server.findAll("attendance", "student_id", studentId)) {
            // Takes the first row on that date and joins status and session with "/". A daily row
            // therefore reads like "2/" with nothing after the slash. Returns null when the
            // student has no row that day.
            if (row.get("timestamp").getAsString().equals(date)) {
                return row.get("status").getAsString() + "/" + row.get("session").getAsString();
            }
        }
        return null;
    }

    public static int unsynced() {
        // Counts SyncModel rows still flagged as not synced in the app's Realm.
        return Realm.getInstance(Util.getRealmConfig()).where(SyncModel.class).equalTo("isSynced", false).findAll().size();
    }

    @Test
    public void dailyAttendanceIsSubmittedForTheChosenSection() throws Exception {
        CommonAttendanceActivity activity = open(CommonAttendanceActivity.class, R.id.ll_session_container, View.INVISIBLE);
        pick(activity, R.id.tv_class_label, 0);
        pick(activity, R.id.tv_section_label, 1);
        view(activity);
        assertEquals("Sara Student", row(activity, 0, false));
        assertEquals("Omar Ortiz", row(activity, 1, true));
        assertEquals("success", submit(activity, "Omar Ortiz").getStringExtra("status"));
        // The tapped student is stored as 2, and the untapped students of the section as 1, each
        // with an empty session.
        assertEquals("2/", status("5", TODAY));
        assertEquals("1/", status("3", TODAY));
        assertEquals("1/", status("6", TODAY));
        assertEquals(0, unsynced());
    }

    @Test
    public void sessionAttendanceNeedsASessionAndStoresIt() throws Exception {
        // A Session attendance_type makes the session label VISIBLE, which open waits for.
        server.db().getAsJsonObject("attendance_settings").addProperty("attendance_type", "Session");
        CommonAttendanceActivity activity = open(CommonAttendanceActivity.class, R.id.tv_session_label, View.VISIBLE);
        pick(activity, R.id.tv_class_label, 1);
        // Viewing before a session is chosen is refused with a toast and loads no list.
        activity.findViewById(R.id.view_attendance_home1).performClick();
        assertEquals("Please select session", ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.tv_session_label, 1);
        view(activity);
        // Ticking the all box leaves nobody absent, so the dialog and the result carry the single
        // no-absentees message instead of names.
        activity.findViewById(R.id.attendance_all_checkBox).performClick();
        submit(activity, "Wow !!, It's a great day, No absentees.");
        // The stored row carries the chosen session after the slash, next to status 1.
        assertEquals("1/2", status("8", TODAY));
    }

    @Test
    public void aSubmitThatCannotReachTheServerIsQueuedAndSyncedLater() throws Exception {
        CommonAttendanceActivity activity = open(CommonAttendanceActivity.class, R.id.ll_session_container, View.INVISIBLE);
        pick(activity, R.id.tv_class_label, 0);
        view(activity);
        row(activity, 0, true);
        // Same unreachable base URL as in the subject test, to force the offline queue.
        preferences.setURL("https://portal.example:9/app/");
        assertEquals("failure", submit(activity, "Adam Avery").getStringExtra("status"));
        assertEquals(1, unsynced());
        // Before the replay the backend row for this student still holds status 0, which the
        // monitor test treats as not taken.
        assertEquals("0/", status("7", TODAY));

        preferences.setURL(SCHOOL_URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The sync is only started as a service. The test checks its component and then drives it
        // by hand.
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncJobService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(SyncJobService.class, job).create().startCommand(0, 1);
        waitUntil(() -> unsynced() == 0);
        // After the replay the same row holds 2, the absent status.
        assertEquals("2/", status("7", TODAY));
    }

    @Test
    public void aClassWithoutSectionsHasNoSectionToPick() throws Exception {
        // The added class comes third in the class sheet, which is why position 2 is picked.
        addClassWithoutSections(server);
        CommonAttendanceActivity activity = open(CommonAttendanceActivity.class, R.id.ll_session_container, View.INVISIBLE);
        pick(activity, R.id.tv_class_label, 2);
        activity.findViewById(R.id.tv_section_label).performClick();
        // With no sections for the chosen class, tapping the section label gives the class-needed
        // toast instead of a sheet.
        assertEquals("Please select class", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineWithNothingSavedSaysSo() throws Exception {
        goOffline(context);
        // Offline with nothing saved: the first alert is confirmed, and the next alert must carry
        // the no-data message.
        Robolectric.buildActivity(CommonAttendanceActivity.class, new Intent()).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No offline data found. Inconvenience is regretted.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Class Nine, which has no sections, on the stand-in. */
    public static void addClassWithoutSections(BackendServer server) {
        // Only class_id and name are set, and no section row refers to class 9.
        JsonObject empty = new JsonObject();
        empty.addProperty("class_id", "9");
        empty.addProperty("name", "Class Nine");
        server.table("classes").add(empty);
    }

    public static void goOffline(Context context) {
        // Clearing the active network info makes the device look offline to any code that asks
        // ConnectivityManager.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
