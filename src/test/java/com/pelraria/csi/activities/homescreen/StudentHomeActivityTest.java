/*
 * Robolectric tests for the home screen shared by students and parents, reusing opens and rest
 * from the admin tests to check which screen each tile, navigation item and menu item starts and
 * with which extras. The home helper seeds a session for a login type and user, then waits until
 * the header name, the class list, the principal contact and, for a parent, the child list have
 * loaded. For a parent, several actions first show a child picker that choose answers before the
 * intent is checked. Further tests follow the home into the fee list and its payment dialog, the
 * class schedule, the help contact dialogs and sign-out.
 */
package com.pelraria.csi.activities.homescreen;

import static com.pelraria.csi.activities.homescreen.AdminHomeActivityTest.opens;
import static com.pelraria.csi.activities.homescreen.AdminHomeActivityTest.rest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.*;
import com.pelraria.csi.activities.ebook.GetClassListEbookActivity;
import com.pelraria.csi.activities.settings.ChangeLogActivity;
import com.pelraria.csi.activities.studymaterials.*;
import com.pelraria.csi.adapters.UltraPagerAdapter;
import com.pelraria.csi.newui.notes.NewNotesSubjectActivity;
import com.pelraria.csi.newui.question.NewQPapersSubjectActivity;
import com.pelraria.csi.newui.schedule.NewNoticeboardActivity;
import com.pelraria.csi.newui.videos.NewVideoSubjectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

public class StudentHomeActivityTest extends AppTest {

    /** The home of a signed-in student or parent, once its header, class list and contacts are in. */
    private StudentHomeActivity home(String loginType, String userId, String name) throws Exception {
        session(loginType, userId, name);
        // The key is derived from the user id, so user "3" gets "key-3".
        server.find("users", "id", userId).addProperty("authentication_key", "key-" + userId);
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
        // A student has no child list to wait for, so the childList check applies only when the
        // login type is not "student".
        waitUntil(() -> home.tvStudentName.getText().toString().equals(name) && !home.classList.isEmpty()
                && !preferences.getPrincipal().equals("default") && (loginType.equals("student") || home.childList != null));
        return home;
    }

    private static void choose(int child) {
        // The picker is asserted by its title so that a different dialog is not answered by
        // mistake.
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select Child", picker.getTitleView().getText().toString());
        // The index is zero-based into the parent's child list, so 1 selects the second child.
        picker.setSelectedIndex(child);
        picker.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void aStudentSignsInAndLandsHereWithTheirNameAndTheBoardsBanners() throws Exception {
        // A PNG from the app's resources is stored base64-encoded as the student's image, which
        // the header then loads as the photo.
        byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_student_photo.png"));
        server.find("students", "student_id", "3").addProperty("image", Base64.getEncoder().encodeToString(photo));
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class,
                AdminHomeActivityTest.signIn("student@school.example", "study123", StudentHomeActivity.class)).setup().get();
        UltraPagerAdapter banner = (UltraPagerAdapter) home.pagerAdapter;
        // The adapter count and its data count are both 2: the banner shows the two images the
        // board provides.
        waitUntil(() -> banner.getCount() == 2);
        assertEquals(2, banner.getDataCount());
        // the profile call carries the session's key, without which the stand-in names nobody
        waitUntil(() -> home.tvStudentName.getText().length() > 0);
        assertEquals("Sara Student", home.tvStudentName.getText().toString());
        assertEquals("1", home.classId);
        // the photo, fetched through GlideApp, replaces the placeholder
        waitUntil(() -> shadowOf(home.userImageView.getDrawable()).getCreatedFromResId() != R.mipmap.ic_empty_person);
        // imageUrl keeps the relative upload path, not a full address.
        assertEquals("uploads/student_image/3.jpg", home.imageUrl);
        home.ultraViewPager.getViewPager().getChildAt(0).performClick();
        String image = shadowOf(home).getNextStartedActivity().getStringExtra("Details");
        // Either of the two notice images may be the first page, so the pattern accepts both; the
        // URL is passed as the assertion's message to show what was found.
        assertTrue(image, image.matches("https://portal.example/app/uploads/notice_image/1[23].png"));
    }

    @Test
    public void aParentPicksAChildWhoseMarksOpen() throws Exception {
        StudentHomeActivity home = home("parent", "4", "Paul Parent");
        assertEquals(Arrays.asList("Sara Student", "Omar Ortiz"),
                home.childList.stream().map(child -> child.getChildName()).collect(Collectors.toList()));
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationItemView)).setSelectedItemId(R.id.action_exam);
        // The exam item shows the child picker; picking the second child opens that child's marks,
        // with childId "5".
        choose(1);
        Intent marks = shadowOf(home).getNextStartedActivity();
        assertEquals(StudentExamMarksActivity.class.getName(), marks.getComponent().getClassName());
        assertEquals("5", marks.getStringExtra("childId"));
    }

    @Test
    public void aParentWithNoChildOpensNoChildsScreen() throws Exception {
        // Removing parent_id from every child of user 4 leaves the parent with an empty child
        // list.
        server.findAll("students", "parent_id", "4").forEach(child -> child.remove("parent_id"));
        StudentHomeActivity home = home("parent", "4", "Paul Parent");
        assertTrue(home.childList.isEmpty());
        BottomNavigationView navigation = home.findViewById(R.id.bottomNavigationItemView);
        for (int item : new int[]{R.id.action_exam, R.id.action_attendance, R.id.action_profile}) {
            navigation.setSelectedItemId(item);
        }
        home.findViewById(R.id.tv_my_marks).performClick();
        // getNextStartedActivity returns the first intent started, so a single null check after
        // all the clicks shows that none of the navigation items or the marks tile started
        // anything.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void studyTilesOpenTheStudentsClassOrTheChosenChildsCommunityMaterials() throws Exception {
        StudentHomeActivity student = home("student", "3", "Sara Student");
        // Each row is a tile id, the screen it opens and the content type it passes as the "type"
        // extra.
        Object[][] tiles = {{R.id.mRvNotesPelraria, NewNotesSubjectActivity.class, 1},
                {R.id.mRvQnPapersPelraria, NewQPapersSubjectActivity.class, 0},
                {R.id.mRvLVideosPelraria, NewVideoSubjectActivity.class, 2}};
        for (Object[] tile : tiles) {
            opens(student, () -> student.findViewById((Integer) tile[0]).performClick(), (Class<?>) tile[1], "type", tile[2].toString());
            // Opening a tile stores the student's class id "1" under that tile's type in the
            // preferences.
            assertEquals("1", preferences.getVideoClassId((Integer) tile[2]));
        }
        StudentHomeActivity parent = home("parent", "4", "Paul Parent");
        Class<?>[] community = {CommunityNotesActivity.class, CommunityQPapersActivity.class, CommunityVideosActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // The id is copied into a local int so the lambda captures an effectively final value.
            int tile = (Integer) tiles[i][0];
            opens(parent, () -> {
                parent.findViewById(tile).performClick();
                // For a parent the screen opens only after a child is picked, so the action both
                // clicks the tile and picks the first child.
                choose(0);
            }, community[i], "type", tiles[i][2].toString());
        }
    }

    @Test
    public void myFeesListTheStudentsInvoicesAndARowShowsItsPayment() throws Exception {
        StudentHomeActivity home = home("student", "3", "Sara Student");
        home.findViewById(R.id.tv_my_accounting).performClick();
        StudentAccountingActivity fees = Robolectric.buildActivity(StudentAccountingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = fees.findViewById(R.id.lv_fees);
        assertEquals(Arrays.asList("Tuition fees 5000 01 Sep 2026", "Transport fees 1200 01 Sep 2026"),
                StudentHomeScreensTest.rows(list, 2));
        assertEquals(Arrays.asList("Description Term 1 tuition", "Amount 5000", "Paid 5000", "Due 0", "Status paid",
                "Paid by card", "Paid on 02 Oct 2026", "Details Receipt 1017"), payment(fees, 0));
    }

    /** The payment details that a tap on a fee row shows. */
    private static List<String> payment(StudentAccountingActivity fees, int row) throws Exception {
        // A tap on a fee row opens the payment dialog fragment tagged "payment".
        shadowOf((ListView) fees.findViewById(R.id.lv_fees)).performItemClick(row);
        // Idling the main looper lets the fragment transaction run, so the fragment and its view
        // exist before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment payment = (DialogFragment) fees.getSupportFragmentManager().findFragmentByTag("payment");
        // The rows are trimmed before comparing, so surrounding whitespace in the dialog's text
        // does not count.
        return StudentHomeScreensTest.rows(payment.getView().findViewById(R.id.listView), 8).stream().map(String::trim)
                .collect(Collectors.toList());
    }

    @Test
    public void aParentSeesTheFeesOfTheirChildOnlyAndAPartPayment() throws Exception {
        home("parent", "4", "Paul Parent");
        StudentAccountingActivity fees = Robolectric.buildActivity(StudentAccountingActivity.class,
                new Intent().putExtra("childId", "5")).setup().get();
        StudentHomeScreensTest.rows(fees.findViewById(R.id.lv_fees), 1);
        // Entries 2 to 4 of the payment details are the paid amount, the amount due and the
        // status.
        assertEquals(Arrays.asList("Paid 2500", "Due 2500", "Status part paid"), payment(fees, 0).subList(2, 5));

        fees = Robolectric.buildActivity(StudentAccountingActivity.class, new Intent().putExtra("childId", "6")).setup().get();
        // For childId "6" a toast with the something_went_wrong text is shown and the fee list
        // stays empty.
        waitUntil(() -> ShadowToast.showedToast(context.getString(R.string.something_went_wrong)));
        assertEquals(0, ((ListView) fees.findViewById(R.id.lv_fees)).getAdapter().getCount());
    }

    @Test
    public void aParentsClassScheduleShowsTheFirstChildsScheduleAndNotices() throws Exception {
        StudentHomeActivity home = home("parent", "4", "Paul Parent");
        home.findViewById(R.id.mRVClassSchedule).performClick();
        // The schedule screen is built from the intent the tile started, so it gets whatever
        // extras the home gave it.
        NewNoticeboardActivity schedule = Robolectric.buildActivity(NewNoticeboardActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Only the first row of the schedule list and the first row of the notices list are
        // checked.
        assertEquals("Monday, 09:00-09:45: Mathematics", StudentHomeScreensTest.rows(schedule.findViewById(R.id.lv_schedule), 3).get(0));
        assertEquals("2026-10-05  Parents' meeting\nParents of section B meet the class teacher at 15:00.",
                StudentHomeScreensTest.rows(schedule.findViewById(R.id.lv_notices), 2).get(0));
    }

    @Test
    public void tilesMenusAndNavigationOpenTheirScreensWithTheirExtras() throws Exception {
        // The guide URL is set before the home is built, and the guide tile is expected to open it
        // as the "url" extra.
        preferences.setStudentGuide("https://portal.example/app/guide/student");
        StudentHomeActivity home = home("student", "3", "Sara Student");
        // The student's own profile extras as name, value pairs; imageUrl is expected as an empty
        // string.
        String[] own = {"userId", "3", "userType", "student", "studentName", "Sara Student", "imageUrl", ""};
        // A row whose third cell is a String[] stands for the student's own profile extras plus
        // the tab name in the fourth cell; extras builds the full list from it.
        Object[][] tiles = {{R.id.tv_attendance, StudentProfileActivity.class, own, "attendance"},
                {R.id.tv_my_marks, StudentProfileActivity.class, own, "marks"},
                {R.id.tv_my_profile, StudentProfileActivity.class, own, "profile"},
                {R.id.tv_routine, ClassRoutineActivity.class, "studentId", "3"}, {R.id.tv_exam_list, ExamListActivity.class},
                {R.id.tv_subject, SubjectsActivity.class}, {R.id.tv_student, UserListActivity.class, "usertype", "Teachers"},
                {R.id.tv_my_accounting, StudentAccountingActivity.class},
                {R.id.tv_text_book, GetClassListEbookActivity.class, "type", "21"},
                {R.id.tv_inst_question_paper, InstitutionQuestionPapersActivity.class},
                {R.id.tv_lecture_videos, LectureVideosActivity.class}, {R.id.tv_lecture_notes, ViewLectureNotesActivity.class},
                {R.id.tv_student_guide, ShowWebViewActivity.class, "url", "https://portal.example/app/guide/student"},
                {R.id.mRVClassSchedule, NewNoticeboardActivity.class},
                {R.id.tvMenuEditProfile, EditProfileActivity.class}, {R.id.tvMenuChangPass, EditPasswordActivity.class},
                {R.id.tvMenuAbout, ShowWebViewActivity.class, "url", preferences.getAboutUrl()}};
        for (Object[] tile : tiles) {
            // extras, not rest, reads these rows because some carry the profile extras and a tab
            // instead of plain pairs.
            opens(home, () -> home.findViewById((Integer) tile[0]).performClick(), (Class<?>) tile[1], extras(tile));
        }
        BottomNavigationView navigation = home.findViewById(R.id.bottomNavigationItemView);
        Object[][] items = {{R.id.action_class_schedule, NewNoticeboardActivity.class},
                {R.id.action_exam, StudentProfileActivity.class, own, "marks"},
                {R.id.action_attendance, StudentProfileActivity.class, own, "attendance"},
                {R.id.action_profile, StudentProfileActivity.class, own, "profile"}};
        for (Object[] item : items) {
            opens(home, () -> navigation.setSelectedItemId((Integer) item[0]), (Class<?>) item[1], extras(item));
        }
        Object[][] menu = {{R.id.menu_item_language, LanguageActivity.class}, {R.id.menu_item_editProfile, EditProfileActivity.class},
                {R.id.menu_item_changePassword, EditPasswordActivity.class}, {R.id.menu_item_about, ChangeLogActivity.class},
                {R.id.menu_item_termsConditions, ShowWebViewActivity.class, "url", preferences.getAboutUrl()}};
        for (Object[] item : menu) {
            // Menu rows hold only plain pairs, so rest is enough here.
            opens(home, () -> home.onOptionsItemSelected(new RoboMenuItem((Integer) item[0])), (Class<?>) item[1], rest(item));
        }
    }

    /** The extras of a row: name-value pairs, or the student's own profile extras and a tab. */
    private static String[] extras(Object[] row) {
        // The length check keeps two-cell rows from reading past the end; those and plain pair
        // rows go to rest.
        if (row.length > 2 && row[2] instanceof String[]) {
            // The copy is two cells longer than the profile extras, so eight cells grow to ten,
            // expecting five extras with from_and_type last.
            String[] own = (String[]) row[2], extras = Arrays.copyOf(own, own.length + 2);
            extras[own.length] = "from_and_type";
            extras[own.length + 1] = (String) row[3];
            return extras;
        }
        return rest(row);
    }

    @Test
    public void helpTilesShowTheSchoolsContactsAndAnITAdminTheSchoolHasNot() throws Exception {
        // The first school contact is removed before the home loads, so the IT admin tile finds no
        // number.
        server.table("school_contacts").remove(0); // the IT admin
        StudentHomeActivity home = home("student", "3", "Sara Student");
        home.findViewById(R.id.tv_itadmin).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's title and content are joined with ": " and checked together.
        assertEquals("IT Admin: No number availble", dialog.getTitleView().getText() + ": " + dialog.getContentView().getText());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.tv_office).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Olga Owens : 5550100011", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // With a number present, confirming the dialog starts an intent whose data is the number
        // with the tel: scheme.
        assertEquals("tel:5550100011", shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void signingOutClearsTheSessionAndReturnsToLogin() throws Exception {
        StudentHomeActivity home = home("student", "3", "Sara Student");
        home.findViewById(R.id.tvMenuLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-out work is posted to the main looper, so it is run before the intent and the
        // preferences are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        for (String key : new String[]{"USERID", "LOGINTYPE", "AUTHKEY", "USERNAME"}) {
            assertNull(shared.getString(key, null));
        }
    }
}
