/*
 * Exercises the SMS screens against AppTest's server. Each sending test picks receivers on a
 * picker screen and confirms the MaterialDialog. It then goes through compose, the alert's
 * positive button and the result screen via send, and reads the stored message back through
 * receivers. The static helpers chain in that order: open builds a screen, next rebuilds whichever
 * screen an activity started from its Intent, compose types and presses send, and send confirms
 * and checks the result. receivers reads the last row of the server's sms table. signIn stores an
 * admin session before every test.
 */
package com.pelraria.csi.activities.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.CommonAttendanceActivityTest;
import com.pelraria.csi.activities.ProcessCompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.mrapp.android.bottomsheet.BottomSheet;

public class SMSActivityTest extends AppTest {

    @Before
    public void signIn() {
        // PASSWORD is the value a later test overwrites with a stale one to make the server refuse
        // a send.
        shared.edit().putString("USERID", "1").putString("USERNAME", "Asha Admin").putString("EMAIL", "admin@school.example")
                .putString("PASSWORD", "admin123").putString("AUTHKEY", "key").putString("LOGINTYPE", "admin").commit();
    }

    /**
     * Builds the screen from an empty Intent and takes it through create, start and resume.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent()).setup().get();
    }

    /** The screen the activity started, built from the Intent it sent. */
    static <T extends Activity> T next(Activity activity, Class<T> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails when the activity started some other screen. When nothing was started the Intent
        // is null and getComponent() throws here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Presses the positive action of the latest dialog, which must be a MaterialDialog. The
     * pickers ask this before they start the compose screen.
     */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Given an SMSActivity, it types into that screen directly; any other activity is treated as a
     * picker whose started Intent leads to the compose screen. The text goes into et_sms and send
     * is pressed, with no dialog answered, so each caller decides what comes next.
     */
    static SMSActivity compose(Activity picker, String text) {
        SMSActivity sms = picker instanceof SMSActivity ? (SMSActivity) picker : next(picker, SMSActivity.class);
        type(sms.getWindow().getDecorView(), R.id.et_sms, text);
        sms.findViewById(R.id.btn_send).performClick();
        return sms;
    }

    /** Sends the text from the compose screen that the picker opens and returns the result screen. */
    static ProcessCompleteActivity send(Activity picker, String text) throws Exception {
        SMSActivity sms = compose(picker, text);
        // Pressing send raises an alert whose positive button starts the actual sending. The
        // result screen appears only after the server answers, so the wait peeks at the started
        // activity without consuming it, and next then takes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(sms).peekNextStartedActivity() != null);
        ProcessCompleteActivity done = next(sms, ProcessCompleteActivity.class);
        assertEquals("SMS Sent", ((TextView) done.findViewById(R.id.tv_details_header)).getText().toString());
        assertEquals(text, ((TextView) done.findViewById(R.id.tv_details_msg)).getText().toString());
        return done;
    }

    /** Names of the receivers of the last stored SMS, after checking its type and text. */
    List<String> receivers(String type, String text) {
        // The last element of the table is the most recently stored SMS. Its type, text and
        // receiver names are what each sending test checks.
        JsonObject sms = server.table("sms").get(server.table("sms").size() - 1).getAsJsonObject();
        assertEquals(type, sms.get("type").getAsString());
        assertEquals(text, sms.get("description").getAsString());
        List<String> names = new ArrayList<>();
        for (JsonElement receiver : sms.getAsJsonArray("receivers")) {
            names.add(receiver.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /**
     * Waits until the adapter holds exactly rows items, so later clicks act on loaded data.
     */
    static ListView loaded(Activity activity, int id, int rows) throws Exception {
        ListView list = activity.findViewById(id);
        waitUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void smsToAllReachesTheWholeSchoolAndRestartsTheDailyCount() throws Exception {
        // A count date far in the past with a count of 5 makes the daily count reset visible.
        // After one send the date becomes today in dd-MMM-yyyy form and the count becomes 1, not
        // 6.
        preferences.setSMSCountDate("1", "01-Jan-2000");
        preferences.setSMSCount("1", 5);
        send(open(SMSActivity.class), "School closes at noon");
        // The stored row lists 8 receivers and the server's outbox holds 8 messages.
        assertEquals(8, receivers("all", "School closes at noon").size());
        assertEquals(8, server.outbox.size());
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date()),
                preferences.getSMSCountDate("1"));
        assertEquals(1, preferences.getSMSCount("1"));
    }

    @Test
    public void smsToTwoChosenClassesReachesTheirStudents() throws Exception {
        SMSClassActivity picker = open(SMSClassActivity.class);
        ListView list = loaded(picker, R.id.lv_classes, 2);
        // Rows 0 and 1 are tapped to select both classes. The receivers expected below are the
        // students of those two classes, in list order.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        picker.findViewById(R.id.button_send_applications).performClick();
        confirm();
        send(picker, "Sports day on Friday");
        assertEquals(Arrays.asList("Sara Student", "Omar Ortiz", "Beth Brown", "Adam Avery", "Cleo Chen"),
                receivers("class", "Sports day on Friday"));
    }

    @Test
    public void smsToTwoStudentsOfASectionUsesTodaysAttendance() throws Exception {
        preferences.setSystemInfoYear("2026-2027");
        // a student without a roll number is listed after the numbered ones
        server.find("students", "student_id", "6").addProperty("roll", "");
        SectionSMSActivity picker = open(SectionSMSActivity.class);
        waitUntil(() -> picker.studentsList.size() == 2);
        // the bottom sheet's slide comes out endlessly long here: frames of 30 days let it end
        ShadowChoreographer.setFrameDelay(Duration.ofDays(30));
        // Each pair holds a view to tap and the grid position to choose in the bottom sheet it
        // opens: the class at 0, then the section at 1. Idling the main looper after each choice
        // lets the sheet close and the screen update before the next tap.
        for (int[] pick : new int[][]{{R.id.tv_class_value, 0}, {R.id.tv_section_value, 1}}) {
            picker.findViewById(pick[0]).performClick();
            ((BottomSheet) ShadowDialog.getLatestDialog()).getGridView().performItemClick(null, pick[1], pick[1]);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The frame delay is put back so the waits that follow run at the normal frame pace.
        ShadowChoreographer.reset();
        picker.findViewById(R.id.list_getBtn).performClick();
        ListView list = loaded(picker, R.id.lv, 3);
        // Tapping the check boxes of rows 0 and 2 out of 3 picks those two students, and only
        // their names become receivers. The server still gets an attendance record with today's
        // date for all three rows.
        for (int row : new int[]{0, 2}) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.checkBoxAttend).performClick();
        }
        picker.findViewById(R.id.btn_submit).performClick();
        confirm();
        send(picker, "Bring your lab coats");
        assertEquals(Arrays.asList("Sara Student", "Beth Brown"), receivers("section", "Bring your lab coats"));
        Calendar today = Calendar.getInstance();
        // Day-month-year with no zero padding and months counted from 1; March 5, 2026 gives
        // 5-3-2026. This must match the timestamp form searched for in the attendance table.
        String date = today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR);
        assertEquals(3, server.findAll("attendance", "timestamp", date).size());
    }

    @Test
    public void aClassWithoutSectionsCanBePicked() throws Exception {
        CommonAttendanceActivityTest.addClassWithoutSections(server);
        SectionSMSActivity picker = open(SectionSMSActivity.class);
        // With the extra class added, the class at grid position 2 is expected to show as Class
        // Nine.
        waitUntil(() -> picker.studentsList.size() == 3);
        // As in the section test, long frames let the bottom sheet's slide finish; the delay is
        // reset after the pick.
        ShadowChoreographer.setFrameDelay(Duration.ofDays(30));
        picker.findViewById(R.id.tv_class_value).performClick();
        ((BottomSheet) ShadowDialog.getLatestDialog()).getGridView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.reset();
        assertEquals("Class Nine", ((TextView) picker.findViewById(R.id.tv_class_value)).getText().toString());
    }

    @Test
    public void smsToTwoTeachers() throws Exception {
        SMSTeacherActivity picker = open(SMSTeacherActivity.class);
        loaded(picker, R.id.lv_classes, 2);
        // Select-all checks both loaded teachers, whose names come back in list order.
        picker.findViewById(R.id.cb_select_all).performClick();
        picker.findViewById(R.id.button_send_applications).performClick();
        confirm();
        send(picker, "Staff meeting at 3");
        assertEquals(Arrays.asList("Tomas Teacher", "Lina Lopez"), receivers("teachers", "Staff meeting at 3"));
    }

    @Test
    public void anEmptyMessageIsRefusedAndARefusedSendShowsTheServersReason() throws Exception {
        // An empty text is answered by an alert asking for a message.
        compose(open(SMSActivity.class), "");
        assertEquals("Please type message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With a wrong stored password, the server's refusal text is shown in an alert. No result
        // screen is started and no sms row is stored.
        shared.edit().putString("PASSWORD", "stale").commit();
        SMSActivity sms = compose(open(SMSActivity.class), "Hello");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Invalid user".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertNull(shadowOf(sms).getNextStartedActivity());
        assertEquals(0, server.table("sms").size());
    }

    @Test
    public void aSectionSmsWithNoStudentsSendsNothingAndLeavesNoProgressShowing() {
        // A section SMS is started with no students picked. After the confirm the looper is idled
        // so the sending path runs, and the progress dialog must be closed again, with a not-sent
        // alert shown.
        SMSActivity sms = compose(Robolectric.buildActivity(SMSActivity.class, new Intent().putExtra("type", "section"))
                .setup().get(), "Hello");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sms.progressDialog.isShowing());
        assertEquals("Message not sent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theSmsHomeOpensEachScreenAndTheReportPicksADate() {
        SMSHomeActivity home = open(SMSHomeActivity.class);
        // tiles and screens are parallel arrays: each tile's click must start the screen at the
        // same index.
        int[] tiles = {R.id.ll_all, R.id.ll_class, R.id.ll_section, R.id.ll_teacher, R.id.btn_report};
        Class<?>[] screens = {SMSActivity.class, SMSClassActivity.class, SectionSMSActivity.class,
                SMSTeacherActivity.class, SMSReportActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        SMSReportActivity report = open(SMSReportActivity.class);
        report.findViewById(R.id.button_date_1).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2 means March. The button then shows the long
        // date, while selectedMonth holds the one-based month 3.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("March 5, 2026", ((Button) report.findViewById(R.id.button_date_1)).getText().toString());
        assertEquals(3, report.selectedMonth);
    }
}
