/*
 * Drives the admin's student screens under Robolectric against the fake server from AppTest. It
 * covers admission with a gallery or camera photo, the student list and profile edit, the teacher
 * list, subjects, the class routine and exam marks. The private helpers wait for spinners and
 * lists to fill before acting, because the screens load their data asynchronously. admissionForm
 * builds the admission screen from the intent the student list started and fills it in. It leaves
 * the form's view in the form field, so every test that reads form must call admissionForm first.
 * Each test starts with an admin session set by signInAsAdmin.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.fragments.FragmentAdvancedAdmission;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class StudentScreensTest extends AppTest {

    /**
     * Runs before each test, so every screen built afterwards finds a logged-in admin with a user
     * id and an auth key in shared.
     */
    @Before
    public void signInAsAdmin() {
        shared.edit().putString("USERID", "1").putString("LOGINTYPE", "admin").putString("USERNAME", "Asha Admin")
                .putString("AUTHKEY", "key-1").apply();
    }

    /** Chooses the item once the spinner has its choices. */
    private static void choose(Activity activity, int spinnerId, int position) throws InterruptedException {
        Spinner spinner = activity.findViewById(spinnerId);
        // Waiting for more than position items makes sure the index exists: position 1 needs at
        // least two entries before setSelection can take it.
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        // Waits until the spinner reports the new position, so the caller's next step sees the
        // selection applied.
        waitUntil(() -> spinner.getSelectedItemPosition() == position);
    }

    /** The texts of a list once it shows the given number of rows. */
    private static List<String> rows(Activity activity, int listId, int count) throws InterruptedException {
        ListView list = activity.findViewById(listId);
        // The count must match exactly, so a caller asking for 3 never reads a list that is still
        // partly filled. A list that settles at any other size never meets the condition.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row is rendered through String.valueOf, so the texts compared are the adapter
            // items' toString output.
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /** The next started activity of that class (activities started for a result come first). */
    private static Intent started(Activity activity, Class<?> target) {
        // Pops started intents until one targets the class. Non-matching intents are consumed on
        // the way, and null is returned when the queue runs dry.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Picks the first class and the second section (class 1, section 2, as admissionForm checks),
     * then presses Go. The mode extra decides whether a row tap admits or lists students.
     */
    private static StudentsListActivity studentsList(String mode) throws InterruptedException {
        StudentsListActivity activity = Robolectric.buildActivity(StudentsListActivity.class,
                new Intent().putExtra("usertype", "Students").putExtra("students_list", mode)).setup().get();
        choose(activity, R.id.sp_class, 0);
        choose(activity, R.id.sp_section, 1);
        activity.findViewById(R.id.btn_go).performClick();
        return activity;
    }

    /**
     * View of the FragmentAdvancedAdmission found by admissionForm. JUnit builds a new test
     * instance per test, so it starts null each time.
     */
    private View form;

    /** The admission form of class 1 section 2 filled in, as the student list opens it. */
    private AdmissionActivity admissionForm(String username) throws Exception {
        Intent intent = started(studentsList("admission"), AdmissionActivity.class);
        assertEquals("1", intent.getStringExtra("classId"));
        assertEquals("2", intent.getStringExtra("sectionId"));
        AdmissionActivity admission = Robolectric.buildActivity(AdmissionActivity.class, intent).setup().get();
        for (Fragment fragment : admission.getSupportFragmentManager().getFragments()) {
            // Non-matching fragments leave form unchanged, so the view of the last
            // advanced-admission fragment is kept.
            form = fragment instanceof FragmentAdvancedAdmission ? fragment.getView() : form;
        }
        type(form, R.id.et_name, "Nina New");
        type(form, R.id.et_mobile, "5550300009");
        type(form, R.id.et_username, username);
        type(form, R.id.et_user_password, "nina123");
        type(form, R.id.et_id_no, "4");
        type(form, R.id.et_parent_name, "Nora New");
        return admission;
    }

    @Test
    public void admissionWithAPickedPhotoCreatesTheStudentAndShowsTheSummary() throws Exception {
        AdmissionActivity admission = admissionForm("nina");
        // Grants both permissions before the tap, so the profile image click starts the picker
        // chooser for a result instead of asking for permissions.
        shadowOf(admission.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.iv_profile).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(admission).getNextStartedActivityForResult();
        // Uses the app's own drawable bytes as the photo, so the image stored on the server can be
        // compared byte for byte.
        byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_student_photo.png"));
        File picked = new File(admission.getCacheDir(), "gallery.png");
        Files.write(picked.toPath(), photo);
        // Answers the chooser as a gallery pick with a file URI. The activity then starts the
        // UCrop screen for a result.
        shadowOf(admission).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(admission).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop result echoes the output URI from the crop request. The Base64 check below
        // expects the stored image to equal the original picked bytes.
        shadowOf(admission).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        form.findViewById(R.id.btn_submit).performClick();
        // The admission screen finishes once the submit is done, so the server is only searched
        // after that.
        waitUntil(admission::isFinishing);
        JsonObject student = server.find("students", "username", "nina");
        assertEquals("Nina New", student.get("name").getAsString());
        assertEquals("4", student.get("roll").getAsString());
        // No gender is typed into the form, so this checks the form's default value.
        assertEquals("Male", student.get("sex").getAsString());
        assertEquals("2", student.get("section_id").getAsString());
        assertArrayEquals(photo, Base64.getDecoder().decode(student.get("image").getAsString()));

        AdmissionCompletedActivity summary = Robolectric.buildActivity(AdmissionCompletedActivity.class,
                started(admission, AdmissionCompletedActivity.class)).setup().get();
        assertEquals("Nina New", ((TextView) summary.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("Nora New", ((TextView) summary.findViewById(R.id.parent_name)).getText().toString());
        assertEquals("Class: 1", ((TextView) summary.findViewById(R.id.class_id)).getText().toString());
        assertEquals("Section: 2", ((TextView) summary.findViewById(R.id.section_id)).getText().toString());

        // Reopening the list shows four rows, with the new student last and prefixed by roll 4.
        assertEquals("4. Nina New", rows(studentsList("students"), R.id.lv_students, 4).get(3));
    }

    @Test
    public void aCameraPhotoIsHandedOverThroughTheFileProvider() throws Exception {
        AdmissionActivity admission = admissionForm("nina");
        shadowOf(admission.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.iv_profile).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(admission).getNextStartedActivityForResult();
        // The camera intent is the first initial intent of the chooser. Its EXTRA_OUTPUT is the
        // URI the camera is told to write to.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pelraria.csi.easyphotopicker.fileprovider", output.getAuthority());
        byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_student_photo.png"));
        // Writes the photo through the content resolver, as a camera app would, before answering
        // the chooser.
        try (OutputStream out = admission.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // A camera result carries no data intent, so the photo can only come from the output URI
        // handed out earlier. The crop input must then be a file holding those same bytes.
        shadowOf(admission).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        Uri crop = shadowOf(admission).getNextStartedActivityForResult().intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertArrayEquals(photo, Files.readAllBytes(Paths.get(crop.getPath())));
    }

    @Test
    public void deniedPhotoPermissionsOpenNoChooser() throws Exception {
        AdmissionActivity admission = admissionForm("nina");
        form.findViewById(R.id.iv_profile).performClick();
        // Drops the intents the click started, so the check below only sees what the denial
        // triggers.
        shadowOf(admission).clearNextStartedActivities();
        // Calls the permission callback directly with request code 1124 and both permissions
        // denied.
        admission.onRequestPermissionsResult(1124, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(admission).getNextStartedActivity());
    }

    @Test
    public void aTakenUsernameAdmitsNobody() throws Exception {
        admissionForm("omar@school.example");
        // With this username the submit must fail: a toast reports it and no record with the typed
        // name appears on the server.
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Admission Process Failed.Please check the values entered", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("students", "name", "Nina New"));
    }

    @Test
    public void studentListOpensTheProfileEditWhoseSaveIsReadBack() throws Exception {
        StudentsListActivity list = studentsList("students");
        // Rows are prefixed with the roll, and position 1 is the second student. Tapping that row
        // must pass student id 5 and the gender to the edit screen.
        assertEquals("2. Omar Ortiz", rows(list, R.id.lv_students, 3).get(1));
        shadowOf((ListView) list.findViewById(R.id.lv_students)).performItemClick(1);
        Intent intent = started(list, EditStudentProfileActivity.class);
        assertEquals("5", intent.getStringExtra("student_id"));
        assertEquals("Male", intent.getStringExtra("gender"));

        EditStudentProfileActivity edit = Robolectric.buildActivity(EditStudentProfileActivity.class, intent).setup().get();
        // The edit screen shows the stored address before any change.
        assertEquals("2 Hill Street", ((EditText) edit.findViewById(R.id.addressEt)).getText().toString());
        type(edit.getWindow().getDecorView(), R.id.mobileEt, "5550100055");
        type(edit.getWindow().getDecorView(), R.id.addressEt, "9 New Street");
        edit.findViewById(R.id.submitBtn).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("9 New Street", server.find("students", "student_id", "5").get("address").getAsString());

        // Keeps the current adapter so the wait below can tell when Go has reloaded the list. The
        // extras of the reloaded row then show the saved phone and address coming back from the
        // server.
        ListAdapter before = ((ListView) list.findViewById(R.id.lv_students)).getAdapter();
        list.findViewById(R.id.btn_go).performClick();
        waitUntil(() -> ((ListView) list.findViewById(R.id.lv_students)).getAdapter() != before);
        shadowOf((ListView) list.findViewById(R.id.lv_students)).performItemClick(1);
        intent = started(list, EditStudentProfileActivity.class);
        assertEquals("5550100055", intent.getStringExtra("phone"));
        assertEquals("9 New Street", intent.getStringExtra("address"));
    }

    @Test
    public void teachersAreListedAndOneOpensTheirProfile() throws Exception {
        UserListActivity activity = Robolectric.buildActivity(UserListActivity.class,
                new Intent().putExtra("usertype", "Teachers")).setup().get();
        assertEquals("Lina Lopez", rows(activity, R.id.lv_users, 2).get(1));
        shadowOf((ListView) activity.findViewById(R.id.lv_users)).performItemClick(1);
        // Takes the very next started intent without filtering, so the tap must start the profile
        // screen first.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelraria.csi.activities.StudentProfileActivity", profile.getComponent().getClassName());
        assertEquals("9", profile.getStringExtra("userId"));
        assertEquals("Teachers", profile.getStringExtra("userType"));
    }

    @Test
    public void subjectsOfTheChosenClassWithTheirTeachers() throws Exception {
        SubjectsActivity activity = Robolectric.buildActivity(SubjectsActivity.class).setup().get();
        // The screen opens with the first class already chosen and two subjects. Choosing the
        // second class reloads the list to one subject.
        assertEquals("English - Lina Lopez", rows(activity, R.id.lv_subjects, 2).get(1));
        choose(activity, R.id.sp_class, 1);
        assertEquals("Science - Lina Lopez", rows(activity, R.id.lv_subjects, 1).get(0));
    }

    @Test
    public void routineOfAStudentByDayAndTime() throws Exception {
        ClassRoutineActivity activity = Robolectric.buildActivity(ClassRoutineActivity.class,
                new Intent().putExtra("studentId", "3")).setup().get();
        // Rows read "day  start - end  subject (teacher)" with double spaces. They are ordered by
        // day, then by start time.
        List<String> routine = rows(activity, R.id.lv_routine, 3);
        assertEquals("Monday  09:00 - 09:45  Mathematics (Tomas Teacher)", routine.get(0));
        assertEquals("Monday  09:45 - 10:30  English (Lina Lopez)", routine.get(1));
        assertEquals("Tuesday  09:00 - 09:45  Mathematics (Tomas Teacher)", routine.get(2));
    }

    /** Enters two marks on a screen tall enough to show every student's row. */
    static ExamMarksActivity enterMarks(String first, String second) throws Exception {
        ExamMarksActivity activity = Robolectric.buildActivity(ExamMarksActivity.class).setup().get();
        choose(activity, R.id.sp_exam, 0);
        choose(activity, R.id.sp_class, 0);
        choose(activity, R.id.sp_section, 1);
        choose(activity, R.id.sp_subject, 0);
        type(activity.getWindow().getDecorView(), R.id.et_total_mark, "50");
        activity.findViewById(R.id.btn_go).performClick();
        RecyclerView marks = activity.findViewById(R.id.rv_marks);
        // A RecyclerView only creates children for visible rows, so callers use the tall h1200dp
        // qualifier to get all four row views. Rows 1 and 2 get the marks, and rows 0 and 3 stay
        // empty.
        waitUntil(() -> marks.getChildCount() == 4);
        ((EditText) marks.getChildAt(1).findViewById(R.id.et_marks)).setText(first);
        ((EditText) marks.getChildAt(2).findViewById(R.id.et_marks)).setText(second);
        // Save is pressed without waiting; callers wait either for the screen to finish or for a
        // toast.
        activity.findViewById(R.id.btn_save).performClick();
        return activity;
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void marksOfTwoStudentsAreStoredAndShownOnTheResult() throws Exception {
        ExamMarksActivity activity = enterMarks("42", "37");
        waitUntil(activity::isFinishing);
        // Each mark is stored under its own mark_id. A table size of exactly two means the rows
        // left empty are not stored.
        assertEquals("42", server.find("marks", "mark_id", "1_3_1").get("mark_obtained").getAsString());
        assertEquals("37", server.find("marks", "mark_id", "1_5_1").get("mark_obtained").getAsString());
        assertEquals(2, server.table("marks").size());

        ProcessCompleteActivity result = Robolectric.buildActivity(ProcessCompleteActivity.class,
                started(activity, ProcessCompleteActivity.class)).setup().get();
        assertEquals("Marks Submitted", ((TextView) result.findViewById(R.id.tv_details_header)).getText().toString());
        ListView list = result.findViewById(R.id.lv_details_list);
        // Position 2 of the result list is the student who got the second mark.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Omar Ortiz", ((TextView) row.findViewById(R.id.tv_exam_stud_name)).getText().toString());
        assertEquals("37", ((EditText) row.findViewById(R.id.et_exam_mark)).getText().toString());
        row = list.getAdapter().getView(3, row, list); // the row recycled for a student with no mark
        // An empty field shows that the 37 left in the recycled row was cleared.
        assertEquals("", ((EditText) row.findViewById(R.id.et_exam_mark)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aMarkAboveTheTotalIsRefused() throws Exception {
        // 55 is above the total of 50 typed by enterMarks. The whole save is refused, so even the
        // valid 42 is not stored and the screen stays open.
        ExamMarksActivity activity = enterMarks("42", "55");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Marks must be numbers from 0 to 50", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("marks").size());
        assertFalse(activity.isFinishing());
    }
}
