/*
 * Drives the subject-wise attendance screen under Robolectric against the app's backend. A shared
 * helper signs in a teacher, picks a class, a date and a subject, and ticks the first student. The
 * tests then submit online, submit while unreachable and replay through the sync service, sort by
 * roll, and open offline with an empty saved list. One more test opens the result screen with no
 * extras. The picking, row tapping and submit checks come from CommonAttendanceActivityTest, and
 * server, shared and preferences come from AppTest.
 */
package com.pelraria.csi.activities;

import static com.pelraria.csi.activities.CommonAttendanceActivityTest.open;
import static com.pelraria.csi.activities.CommonAttendanceActivityTest.pick;
import static com.pelraria.csi.activities.CommonAttendanceActivityTest.row;
import static com.pelraria.csi.activities.CommonAttendanceActivityTest.submit;
import static com.pelraria.csi.activities.CommonAttendanceActivityTest.unsynced;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.dbmodels.AttendanceSelectorModel;
import com.pelraria.csi.job.firebase.SyncJobService;
import com.pelraria.csi.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import io.realm.Realm;

public class AttendanceActivityTest extends AppTest {

    /** Tomas opens Class One's Mathematics sheet of 2-3-2026 and marks Adam absent. */
    private AttendanceActivity markAdamAbsentInMathematics() throws Exception {
        // Setting attendance_type to subject in the backend settings is what makes the subject
        // container visible, and open waits for exactly that.
        server.db().getAsJsonObject("attendance_settings").addProperty("attendance_type", "subject");
        // The session keys are written before the activity is built, so the screen loads as this
        // teacher from its first frame.
        shared.edit().putString("USERID", "2").putString("LOGINTYPE", "teacher").putString("USERNAME", "Tomas Teacher").apply();
        preferences.setSystemInfoYear("2026-2027");
        // open returns only once the progress dialog is gone and the subject container is VISIBLE,
        // so the class sheet already holds the fetched classes.
        AttendanceActivity activity = open(AttendanceActivity.class, R.id.ll_subject_container, View.VISIBLE);
        pick(activity, R.id.tv_class_label, 0);
        activity.findViewById(R.id.tv_date_label).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 2 is March, giving the 2-3-2026
        // timestamp that the first test asserts.
        date.updateDate(2026, 2, 2); // a Monday: Mathematics (Tomas) and English (Lina) in Class One
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming a date starts a fetch behind the progress dialog; the subject sheet is filled
        // only after it closes, so picking earlier would find no subjects.
        waitUntil(() -> !activity.progressDialog.isShowing());
        pick(activity, R.id.tv_subject_label, 0);
        CommonAttendanceActivityTest.view(activity);
        // tap=true clicks the first row's box once, which marks that student absent; the name
        // check guards that the expected student sits at position 0.
        assertEquals("Adam Avery", row(activity, 0, true));
        return activity;
    }

    @Test
    public void aTeacherTakesSubjectAttendanceAndTheResultNamesTheAbsentees() throws Exception {
        // submit also asserts that both the confirmation dialog and the result intent list exactly
        // this one absentee.
        Intent result = submit(markAdamAbsentInMathematics(), "Adam Avery");
        JsonObject stored = server.find("attendance", "student_id", "7");
        // Joining the four fields gives one assert over date, subject id 1, status 2 and the
        // school year set in the helper; status 2 is what a tapped, absent student gets elsewhere
        // in these tests.
        assertEquals("2-3-2026 1 2 2026-2027", stored.get("timestamp").getAsString() + " " + stored.get("subject_id").getAsString()
                + " " + stored.get("status").getAsString() + " " + stored.get("year").getAsString());
        // Zero unsynced SyncModel rows means nothing was queued in Realm for a later retry.
        assertEquals(0, unsynced());
        // The intent captured by submit is fed straight to the result screen, whose list must show
        // the names carried in its "strings" extra.
        ProcessCompleteActivity screen = Robolectric.buildActivity(ProcessCompleteActivity.class, result).setup().get();
        assertEquals("Adam Avery", ((ListView) screen.findViewById(R.id.lv_details_list)).getAdapter().getItem(0));
    }

    @Test
    public void subjectAttendanceQueuedOfflineIsSyncedToItsSubject() throws Exception {
        AttendanceActivity activity = markAdamAbsentInMathematics();
        // Pointing the base URL elsewhere makes the submit fail, as the "failure" status shows, so
        // the record is queued as one unsynced row instead.
        preferences.setURL("https://portal.example:9/app/");
        assertEquals("failure", submit(activity, "Adam Avery").getStringExtra("status"));
        assertEquals(1, unsynced());

        // The URL is restored before time advances, so the queued job reaches the backend when it
        // runs.
        preferences.setURL(SCHOOL_URL);
        // Advancing the main looper five seconds lets the scheduled sync start as a service. The
        // test then runs that started service itself through create and startCommand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Robolectric.buildService(SyncJobService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        waitUntil(() -> unsynced() == 0);
        List<JsonObject> rows = server.findAll("attendance", "student_id", "7");
        // Exactly one row proves the replay stored the attendance once, and the next line checks
        // it kept its subject and the absent status.
        assertEquals(1, rows.size());
        assertEquals("1 2", rows.get(0).get("subject_id").getAsString() + " " + rows.get(0).get("status").getAsString());
    }

    @Test
    public void sortingByRollPutsAStudentWithoutRollLast() throws Exception {
        // A copy of an existing student is given id 9 and an empty roll. It is added before the
        // screen opens, so it is in the fetched list.
        JsonObject noRoll = server.find("students", "student_id", "7").deepCopy();
        noRoll.addProperty("student_id", "9");
        noRoll.addProperty("name", "Nia Noroll");
        noRoll.addProperty("roll", "");
        server.table("students").add(noRoll);
        AttendanceActivity activity = markAdamAbsentInMathematics();
        // Clicking the roll header re-sorts the list; the rows below are read with tap=false, so
        // no absence changes.
        activity.findViewById(R.id.tv_roll_no).performClick();
        assertEquals("Adam Avery", row(activity, 0, false));
        // The student with an empty roll sorts after the one with a roll number.
        assertEquals("Nia Noroll", row(activity, 1, false));
    }

    @Test
    public void offlineViewWithNoListSavedSaysSo() throws Exception {
        // Realm is initialised by hand because this test writes a saved selector record before any
        // activity exists.
        Realm.init(context);
        Realm realm = Realm.getInstance(Util.getRealmConfig());
        realm.beginTransaction();
        // The record uses primary key 1, with settings saying subject and an empty student list
        // "[]", so there is saved data but no students in it.
        AttendanceSelectorModel saved = realm.createObject(AttendanceSelectorModel.class, 1);
        saved.setAttendanceSettings("{\"attendance_type\":\"subject\"}");
        saved.setStudentsList("[]");
        realm.commitTransaction();
        // With no active network the screen has to rely on the saved record rather than the
        // backend.
        CommonAttendanceActivityTest.goOffline(context);
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class, new Intent()).setup().get();
        // The first alert that the offline start raises is confirmed, and idling runs what that
        // button posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Viewing with the empty saved list must end in the no-data alert rather than an empty
        // sheet.
        activity.findViewById(R.id.view_attendance_home1).performClick();
        assertEquals("No offline data found. Inconvenience is regretted.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theResultScreenOpensWithoutStatusOrNames() {
        // Only the "type" extra is given, with no status and no "strings" array, and the header
        // must still read as submitted.
        ProcessCompleteActivity screen = Robolectric.buildActivity(ProcessCompleteActivity.class,
                new Intent().putExtra("type", "attendance")).setup().get();
        assertEquals("Attendance Submitted", ((TextView) screen.findViewById(R.id.tv_details_header)).getText().toString());
    }
}
