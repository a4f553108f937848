/*
 * Tests the student profile tabs, the user list, the exam marks screens, the class notice board
 * and parent help against the test server. Each test first seeds or breaks server data: it adds
 * rows, names failing requests or points the app at an unknown school URL. It then opens a screen
 * and waits for its adapters to fill. `rows` and `marks` flatten each list row into its visible
 * texts joined by spaces, so whole rows are compared as plain strings.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.help.ParentHelpActivity;
import com.pelraria.csi.newui.schedule.NewNoticeboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import server.BackendServer;

public class StudentHomeScreensTest extends AppTest {

    /**
     * Builds the profile as a parent would open it. The `from_and_type` extra picks the tab:
     * "profile", "marks" or "attendance".
     */
    private static StudentProfileActivity profile(String studentId, String tab) {
        return Robolectric.buildActivity(StudentProfileActivity.class, new Intent().putExtra("userId", studentId)
                .putExtra("userType", "parent").putExtra("studentName", "A student").putExtra("from_and_type", tab))
                .setup().get();
    }

    /** The texts of a row as the screen shows it, joined by spaces. */
    private static String text(View row) {
        // Recurses through nested layouts. Any view passed that is not a TextView must be a
        // ViewGroup, or the cast fails. An empty text still takes its place, so a row with no
        // email reads "Email " with a trailing space.
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            texts.add(text(((ViewGroup) row).getChildAt(i)));
        }
        return String.join(" ", texts);
    }

    /** The rows of a list once it shows that many. */
    public static List<String> rows(ListView list, int count) throws InterruptedException {
        // Waits for the exact count, not just a non-empty list. Each row is built fresh with a
        // null convertView, so rows off screen are included and recycling does not matter.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Each exam with its rows of marks, once every exam's marks have arrived. */
    private static List<String> marks(StudentProfileActivity activity, int exams) throws InterruptedException {
        ExpandableListView list = activity.findViewById(R.id.elv_marks);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Waits both for the group count and for the activity's `marks` list to reach `exams`, so
        // the groups are not read before each exam's marks have arrived.
        waitUntil(() -> adapter.getGroupCount() == exams && activity.marks.size() == exams);
        List<String> rows = new ArrayList<>();
        // Each group's title comes first, then its children in order; the first child is the
        // "Subject Mark Grade" header row.
        for (int g = 0; g < exams; g++) {
            rows.add(text(adapter.getGroupView(g, true, null, list)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                rows.add(text(adapter.getChildView(g, c, false, null, list)));
            }
        }
        return rows;
    }

    @Test
    public void profileTabShowsTheStudentsDetailsAndFetchesThePhoto() throws Exception {
        byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_student_photo.png"));
        // Stores the photo on the student's server record as Base64 text before the profile is
        // opened.
        server.find("students", "student_id", "5").addProperty("image", Base64.getEncoder().encodeToString(photo));
        StudentProfileActivity activity = profile("5", "profile");
        List<String> rows = rows(activity.findViewById(R.id.lv_profile), 9);
        assertEquals(Arrays.asList("Name Omar Ortiz", "Birthday 07/30/15", "Gender Male", "Address 2 Hill Street",
                "Phone 5550100005", "Email ", "Class Class One B", "Roll 2", "Username omar@school.example"), rows);
        // The attendance block stays hidden on the profile tab.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_attendance).getVisibility());
        // the photo's placeholder, named by number, shows while the photo is fetched
        ImageView image = activity.findViewById(R.id.iv_student);
        assertEquals(R.drawable.ic_student_photo, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTeacherTappedInTheUserListShowsTheTeachersProfile() throws Exception {
        UserListActivity users = Robolectric.buildActivity(UserListActivity.class,
                new Intent().putExtra("usertype", "Teachers")).setup().get();
        rows(users.findViewById(R.id.lv_users), 2);
        // Clicks the second of the two rows. The intent this starts is replayed into a new profile
        // screen, and its sixth row is the email.
        shadowOf((ListView) users.findViewById(R.id.lv_users)).performItemClick(1);
        StudentProfileActivity activity = Robolectric.buildActivity(StudentProfileActivity.class,
                shadowOf(users).getNextStartedActivity()).setup().get();
        List<String> rows = rows(activity.findViewById(R.id.lv_profile), 9);
        assertEquals("Name Lina Lopez", rows.get(0));
        assertEquals("Email lina@school.example", rows.get(5));
        assertEquals("Lina Lopez", ((TextView) activity.findViewById(R.id.tv_student_name)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void marksEnteredOnTheMarksScreenShowOnTheProfileAndTheExamMarksScreen() throws Exception {
        // Marks are entered through the marks screen first: 42 for student 3 and 37 for the
        // student seen as child 5 below. The test waits for that screen to finish before reading
        // them back.
        ExamMarksActivity entry = StudentScreensTest.enterMarks("42", "37");
        waitUntil(entry::isFinishing);
        StudentProfileActivity activity = profile("3", "marks");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.elv_marks).getVisibility());
        // "Final" has no marks for the student and drops out
        assertEquals(Arrays.asList("First Term", "Subject Mark Grade", "Mathematics 42 A"), marks(activity, 1));

        // The same marks screen reads the child from `childId` when signed in as a parent, and
        // shows the signed-in student's own marks when no extra is given.
        session("parent", "4", "Paul Parent");
        assertEquals("Mathematics 37 B", marks(Robolectric.buildActivity(StudentExamMarksActivity.class,
                new Intent().putExtra("childId", "5")).setup().get(), 1).get(2));
        session("student", "3", "Sara Student");
        assertEquals("Mathematics 42 A", marks(Robolectric.buildActivity(StudentExamMarksActivity.class)
                .setup().get(), 1).get(2));
    }

    private void mark(String examId, String subjectId, String obtained) {
        JsonObject row = new JsonObject();
        // Mark ids are joined as exam, student and subject, for example "1_3_2" for exam 1,
        // student 3, subject 2. Every seeded mark is out of 50.
        row.addProperty("mark_id", examId + "_3_" + subjectId);
        row.addProperty("exam_id", examId);
        row.addProperty("student_id", "3");
        row.addProperty("subject_id", subjectId);
        row.addProperty("mark_obtained", obtained);
        row.addProperty("mark_total", "50");
        server.table("marks").add(row);
    }

    @Test
    public void anExamWhoseMarksAreAllZeroIsNotListed() throws Exception {
        // Exam 1 gets only zeros and is dropped, so the single group left is exam 2, listed as
        // "Final" with both of its subjects.
        mark("1", "1", "0");
        mark("1", "2", "0");
        mark("2", "1", "45");
        mark("2", "2", "20");
        assertEquals(Arrays.asList("Final", "Subject Mark Grade", "Mathematics 45 A+", "English 20 F"),
                marks(profile("3", "marks"), 1));
    }

    @Test
    public void attendanceTabShowsTotalsAndSubjectsAndItsButtonOpensTheTotals() throws Exception {
        AttendanceMonitorTest.taken("3", "1", "2", "2-3-2026", "1");
        AttendanceMonitorTest.taken("3", "1", "2", "3-3-2026", "2");
        AttendanceMonitorTest.taken("3", "1", "2", "4-3-2026", "1");
        AttendanceMonitorTest.taken("3", "1", "2", "5-3-2026", "0"); // not taken yet
        AttendanceMonitorTest.taken("5", "1", "2", "2-3-2026", "2"); // another student
        AttendanceMonitorTest.taken("3", "1", "2", "3-3-2026", "1");
        BackendServer.get().find("attendance", "attendance_id", "95").addProperty("subject_id", "1");
        StudentProfileActivity activity = profile("3", "attendance");
        // The daily row counts the three records of student 3 that have no subject and have been
        // taken: 2 of 3 give 67%. The record given subject 1 forms the Mathematics row. The totals
        // add both rows into 3 of 4. The not-yet-taken record and the other student's record count
        // nowhere.
        assertEquals(Arrays.asList("Daily 67% 2 1", "Mathematics 100% 1 0"),
                rows(activity.findViewById(R.id.lv_subject_attendance), 2));
        TextView present = activity.findViewById(R.id.tv_present_total);
        waitUntil(() -> present.getText().length() > 0);
        assertEquals("3 of 4", present.getText() + " of " + ((TextView) activity.findViewById(R.id.tv_total_working)).getText());
        ProgressBar graph = activity.findViewById(R.id.pb_attendance);
        // The progress bar carries the same totals, 3 of a maximum of 4.
        assertEquals("3 of 4", graph.getProgress() + " of " + graph.getMax());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_profile).getVisibility());

        activity.findViewById(R.id.btn_attendance).performClick();
        Intent totals = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttendancePercActivity.class.getName(), totals.getComponent().getClassName());
        // The button opens the totals screen for the same student, passed as `childId`.
        assertEquals("3", totals.getStringExtra("childId"));
    }

    @Test
    public void anUnreachableSchoolClosesTheWaitAndSaysSo() throws Exception {
        preferences.setURL("https://unknown.example/app/");
        StudentProfileActivity activity = profile("3", "profile");
        // With a school URL that cannot be reached, both error toasts appear and the progress
        // dialog must be closed.
        waitUntil(() -> ShadowToast.showedToast("Please try again later.") && !activity.progressDialog.isShowing());
        assertTrue(ShadowToast.showedToast("Something Happened!!"));
    }

    @Test
    public void aServerErrorOnTheProfileMarksAndTotalsSaysSoAndListsNoMarks() throws Exception {
        // Makes the server fail the profile, marks and attendance requests by name. The exam names
        // still load, two of them, but no marks may follow.
        server.failing.addAll(Arrays.asList("get_student_profile", "student_mark_information", "get_student_attendance"));
        StudentProfileActivity activity = profile("3", "marks");
        waitUntil(() -> ShadowToast.showedToast("Please try again later.") && ShadowToast.showedToast("Something Happened!!")
                && activity.examNames.size() == 2);
        // A further second of wall-clock time gives any late reply the chance to add marks before
        // the test asserts that none did.
        long replies = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > replies);
        assertEquals(0, activity.marks.size());
    }

    @Test
    public void classScheduleAndNoticesOfTheStudentsClassAndSection() throws Exception {
        session("student", "3", "Sara Student");
        // The class and section in shared preferences choose whose schedule and notices are shown.
        shared.edit().putString("CLASSID", "1").putString("SECTIONID", "2").apply();
        NewNoticeboardActivity activity = Robolectric.buildActivity(NewNoticeboardActivity.class).setup().get();
        // Schedule rows read as day, time range and subject. Notice rows are a date, two spaces
        // and a title, then the body on a new line.
        assertEquals(Arrays.asList("Monday, 09:00-09:45: Mathematics", "Monday, 09:45-10:30: English",
                "Tuesday, 09:00-09:45: Mathematics"), rows(activity.findViewById(R.id.lv_schedule), 3));
        assertEquals(Arrays.asList("2026-10-05  Parents' meeting\nParents of section B meet the class teacher at 15:00.",
                "2026-11-20  Sports day\nClass One meets on the playground at 9:00."), rows(activity.findViewById(R.id.lv_notices), 2));
    }

    @Test
    public void parentHelpShowsTheSchoolsContactsAndDialsOne() throws Exception {
        ParentHelpActivity activity = Robolectric.buildActivity(ParentHelpActivity.class).setup().get();
        // The school's contacts are fetched into the preferences, so the test waits until the
        // principal's entry leaves "default".
        waitUntil(() -> !preferences.getPrincipal().equals("default"));
        assertTrue(preferences.getItadmin().contains("Ivan Ito"));
        activity.findViewById(R.id.llOffice).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Tapping the office row shows its contact in a dialog. The positive action then starts
        // ACTION_DIAL with that number as a `tel:` URI.
        assertEquals("Olga Owens : 5550100011", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100011", dial.getData().toString());
        assertTrue(preferences.getPrincipal().contains("Priya Patel"));
    }
}
