/*
 * Robolectric tests that drive the admin home screen against the in-memory server and preferences
 * inherited from AppTest, seeding rows or failures before the activity is built and then waiting
 * for its background loads with waitUntil. Most tests click a tile, bottom navigation item or
 * options menu item and pass the expected screen and extras to opens, which checks the next
 * started intent. The signIn helper goes through the real login screen, so the home under test is
 * built from the intent that login produced. The links helper recomputes from the server's notice
 * rows what the banner should hold.
 */
package com.pelraria.csi.activities.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.*;
import com.pelraria.csi.activities.help.SupportTicketActivity;
import com.pelraria.csi.activities.settings.ChangeLogActivity;
import com.pelraria.csi.activities.settings.SettingsActivity;
import com.pelraria.csi.activities.sms.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdminHomeActivityTest extends AppTest {

    /** An admin's home with the noticeboard's links and the help contacts loaded. */
    private AdminHomeActivity home() throws Exception {
        // The user row gains an authentication_key before the activity is built, so the key is
        // already there when the screen's first requests reach the server.
        session("admin", "1", "Asha Admin");
        server.find("users", "id", "1").addProperty("authentication_key", "key-1");
        AdminHomeActivity home = Robolectric.buildActivity(AdminHomeActivity.class).setup().get();
        // The banner and the help contacts arrive separately, so both are awaited: a non-empty
        // banner adapter, and a customer care preference that has moved off its "default" value;
        // clicking earlier would hit views whose data has not arrived.
        waitUntil(() -> home.pagerAdapter.getCount() > 0 && !preferences.getCustomerCare().equals("default"));
        return home;
    }

    /** The links the school board's rows give the banner, in board order. */
    private List<String> links() {
        List<String> links = new ArrayList<>();
        // Only notices whose category is "link" feed the banner, and they are taken in the server
        // table's order.
        for (JsonObject row : server.findAll("notices", "notice_category", "link")) {
            String title = row.get("notice_title").getAsString(), notice = row.get("notice").getAsString();
            // A row titled "EVENTS" keeps its notice text as the full link; any other row's notice
            // is a path joined to SCHOOL_URL, so "uploads/a.png" becomes SCHOOL_URL +
            // "uploads/a.png".
            links.add(title.equals("EVENTS") ? notice : SCHOOL_URL + notice);
        }
        return links;
    }

    /** The screen that the action started, with these extras (name, value, ...). */
    static void opens(Activity home, Runnable action, Class<?> target, String... extras) throws Exception {
        // The expected extras come as flat name, value pairs, so ("usertype", "Students",
        // "students_list", "admission") expects exactly two extras.
        action.run();
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // takes it off the queue, so the next call to opens sees only the intent its own action
        // starts.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        // Comparing the extras count rejects intents that carry more extras than listed, and an
        // intent with no bundle counts as zero extras, which an empty pair list expects.
        assertEquals(extras.length / 2, intent.getExtras() == null ? 0 : intent.getExtras().size());
        for (int i = 0; i < extras.length; i += 2) {
            // Values are compared as text through String.valueOf, so an int extra such as a type
            // of 2 matches the string "2".
            assertEquals(extras[i + 1], String.valueOf(intent.getExtras().get(extras[i])));
        }
    }

    /** Signs in on the login screen; the intent of the home that it opened. */
    static Intent signIn(String user, String password, Class<?> home) throws Exception {
        // Only the Intent is passed to buildActivity and nothing is put into it, so the login
        // screen starts with no extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        LoginActivityTest.signIn(login, user, password);
        // Login finishes itself once it has opened the next screen; that intent is the one the
        // caller builds the home from.
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(home.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void anAdminSignsInAndLandsHereWithTheBannerAndHelpContacts() throws Exception {
        AdminHomeActivity home = Robolectric.buildActivity(AdminHomeActivity.class,
                signIn("admin@school.example", "admin123", AdminHomeActivity.class)).setup().get();
        assertEquals("Welcome Asha Admin", ((TextView) home.findViewById(R.id.tv_welcome)).getText().toString());
        waitUntil(() -> home.pagerAdapter.getCount() > 0 && !preferences.getCustomerCare().equals("default"));
        List<String> links = links();
        assertEquals(links.size(), home.pagerAdapter.getCount());
        assertEquals(SCHOOL_URL + "uploads/website.png", preferences.getWebsiteUrl());
        // The first banner page is clicked, and the check is contains rather than equals, so any
        // of the board's links passes as the Details extra.
        home.ultraViewPager.getViewPager().getChildAt(0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(links.contains(details.getStringExtra("Details")));

        // Each help tile shows a MaterialDialog whose content is the contact's name and number
        // joined by " : ".
        home.findViewById(R.id.rv_account_manager).performClick();
        assertEquals("Maya Manager : 5550300001", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        home.findViewById(R.id.rv_customer_care).performClick();
        assertEquals("Carl Care : 5550300002", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void tilesNavigationAndMenuOpenTheirScreensWithTheirExtras() throws Exception {
        AdminHomeActivity home = home();
        // Each row is a tile's view id, the screen it should open, then the extras as name, value
        // pairs; rest strips the first two cells.
        Object[][] tiles = {
                {R.id.rv_admission, StudentsListActivity.class, "usertype", "Students", "students_list", "admission"},
                {R.id.rv_students, StudentsListActivity.class, "usertype", "Students", "students_list", "students"},
                {R.id.rv_attendance, CommonAttendanceActivity.class}, {R.id.rv_exam_marks, ExamMarksActivity.class},
                {R.id.rv_teachers, UserListActivity.class, "usertype", "Teachers"}, {R.id.rv_time_table, ClassRoutineActivity.class},
                {R.id.rv_subjects, SubjectsActivity.class}, {R.id.rv_sms_all, SMSActivity.class},
                {R.id.rv_teacher_sms, SMSTeacherActivity.class}, {R.id.rv_classwisesms, SMSClassActivity.class},
                {R.id.rv_sectionwisesms, SectionSMSActivity.class}, {R.id.rv_accounts, AccountingActivity.class},
                {R.id.rv_noticeboard, NoticeboardActivity.class}, {R.id.rv_add_notice, AddNoticeActivity.class},
                {R.id.rv_support, SupportTicketActivity.class}, {R.id.rv_monitor, AttendanceMonitor.class},
                {R.id.rv_logs, LogListActivity.class},
                {R.id.rv_userguide, ShowWebViewActivity.class, "url", SCHOOL_URL + "uploads/admin-guide.png"},
                {R.id.rv_website, ShowWebViewActivity.class, "url", SCHOOL_URL + "uploads/website.png"},
                {R.id.rv_idcards, ShowWebViewActivity.class, "url", SCHOOL_URL + "uploads/id-cards.png"},
                {R.id.rv_smshelp, ShowWebViewActivity.class, "url", SCHOOL_URL + "uploads/sms-help.png"},
                {R.id.rv_voicecall, ShowWebViewActivity.class, "url", SCHOOL_URL + "uploads/voice-call.png"}};
        for (Object[] tile : tiles) {
            // The loop variable is final per iteration of the enhanced for, so each lambda
            // captures its own row.
            opens(home, () -> home.findViewById((Integer) tile[0]).performClick(), (Class<?>) tile[1], rest(tile));
        }
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        // The dashboard item expects AdminHomeActivity itself to be started again.
        Object[][] items = {{R.id.menu_events, ShowWebViewActivity.class, "url", "https://portal.example/app/uploads/events.png"},
                {R.id.menu_dashboard, AdminHomeActivity.class}, {R.id.menu_notice, NoticeboardActivity.class},
                {R.id.menu_exams, ExamMarksActivity.class}};
        for (Object[] item : items) {
            opens(home, () -> navigation.setSelectedItemId((Integer) item[0]), (Class<?>) item[1], rest(item));
        }
        Object[][] menu = {{R.id.edit_profile, EditProfileActivity.class}, {R.id.edit_password, EditPasswordActivity.class},
                {R.id.settings, SettingsActivity.class}, {R.id.app_language, LanguageActivity.class},
                {R.id.chane_log, ChangeLogActivity.class},
                {R.id.menu_about, ShowWebViewActivity.class, "url", SCHOOL_URL + "uploads/about.png"}};
        for (Object[] item : menu) {
            // Options menu items are fed straight to onOptionsItemSelected with a RoboMenuItem
            // carrying the id, without inflating or opening the menu.
            opens(home, () -> home.onOptionsItemSelected(new RoboMenuItem((Integer) item[0])), (Class<?>) item[1], rest(item));
        }
    }

    /**
     * Returns every cell after the view id and target class; a two-cell row gives an empty array,
     * and a cell that is not a String makes System.arraycopy throw ArrayStoreException.
     */
    static String[] rest(Object[] row) {
        String[] extras = new String[row.length - 2];
        System.arraycopy(row, 2, extras, 0, extras.length);
        return extras;
    }

    @Test
    public void theHomeButtonOpensTheDrawerWithTheProfileAndEachClassesStudents() throws Exception {
        AdminHomeActivity home = home();
        ExpandableListView menu = home.findViewById(R.id.lv_drawer);
        // Group 1 of the drawer has two children once the school's classes have loaded; the later
        // positions depend on that.
        waitUntil(() -> menu.getExpandableListAdapter().getChildrenCount(1) == 2);
        ArrayList<View> homeButton = new ArrayList<>();
        // The toolbar's home button has no id here, so it is found by its content description, the
        // menu string.
        home.findViewById(R.id.toolbar).findViewsWithText(homeButton, home.getString(R.string.menu), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        homeButton.get(0).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // the drawer slides in as the screen draws, which the test host leaves to the test
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            // Each pass advances the main looper's clock by 20 ms and lets the drawer scroll, for
            // at most 50 passes, about one second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The flat position of "Profile" is looked up in the admin menu titles, so the test
        // follows the array's order.
        shadowOf(menu).performItemClick(Arrays.asList(home.getResources().getStringArray(R.array.admin_menu_titles)).indexOf("Profile"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), intent.getComponent().getClassName());
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
        // The profile screen loads its details in the background; the email field being non-empty
        // marks that the load is done.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tv_profile_email)).length() > 0);
        assertEquals("Asha Admin admin@school.example", ((TextView) screen.findViewById(R.id.tv_profile_name)).getText()
                + " " + ((TextView) screen.findViewById(R.id.tv_profile_email)).getText());

        shadowOf(menu).performItemClick(1); // "Student" opens onto the school's classes
        // With group 0 collapsed and group 1 expanded, flat position 0 is group 0, 1 is group 1, 2
        // its first class and 3 its second, so this click picks the class with id 2.
        shadowOf(menu).performItemClick(3);
        // The click has already happened, so the action is empty and opens only checks the intent
        // it started.
        opens(home, () -> { }, UserListActivity.class, "usertype", "Students", "classid", "2", "classname", "Class Two");
    }

    @Test
    public void aCallBackRequestIsStoredForTheSignedInUser() throws Exception {
        AdminHomeActivity home = home();
        // The call-me tile asks for confirmation first; the positive button sends the request.
        home.findViewById(R.id.rv_callMe).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Call back request submitted successfully. One of our representative will get back to you soon.",
                ShadowToast.getTextOfLatestToast());
        // The stored callback is keyed by the signed-in user's id and holds the session's name.
        assertEquals("Asha Admin", server.find("callbacks", "user_id", "1").get("name").getAsString());
    }

    @Test
    public void callingAnAccountManagerThatWasNotFoundCallsNobody() throws Exception {
        // The help contact with type "0" is removed before the home loads, so the account manager
        // tile has no number to show.
        server.table("help_contacts").remove(server.find("help_contacts", "type", "0"));
        AdminHomeActivity home = home();
        home.findViewById(R.id.rv_account_manager).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("No number availble", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the dialog without a number starts no call intent.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aServerErrorLeavesTheBannerEmptyAndTheAttendanceTileSaysSo() throws Exception {
        // Requests to these two endpoints fail on the in-memory server, both the banner load and
        // the attendance settings the attendance tile asks for.
        server.failing.addAll(Arrays.asList("get_noticeboard", "get_attendance_settings"));
        session("admin", "1", "Asha Admin");
        AdminHomeActivity home = Robolectric.buildActivity(AdminHomeActivity.class).setup().get();
        // Only the help contacts are awaited, since the failing banner never fills.
        waitUntil(() -> !preferences.getCustomerCare().equals("default"));
        home.findViewById(R.id.rv_attendance).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The failed attendance settings show an alert instead of opening the attendance screen,
        // and the banner stays empty.
        assertEquals("An error occured", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, home.pagerAdapter.getCount());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheSessionAndSigningInAgainLooksUpTheSchoolFirst() throws Exception {
        AdminHomeActivity home = home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout work is posted to the main looper, so it is run before the started intent and
        // the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Every listed session key must be gone from the shared preferences after logout.
        for (String key : new String[]{"USERID", "LOGINTYPE", "AUTHKEY", "USERNAME", "SIGNEDIN"}) {
            assertNull(shared.getString(key, null));
        }

        LoginActivity noSchool = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Once the session is cleared the login screen finishes at once, opening the splash
        // screen, where the school code has to be entered again.
        assertTrue(noSchool.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(noSchool).getNextStartedActivity()).setup().get();
        waitUntil(() -> splash.findViewById(R.id.btn_go).getVisibility() == View.VISIBLE);
        // The school code is typed once the Go button is visible, which is when the splash screen
        // is ready for input.
        type(splash.getWindow().getDecorView(), R.id.tv_test, "BPS100");
        splash.findViewById(R.id.btn_go).performClick();
        waitUntil(splash::isFinishing);
        AdminHomeActivity again = Robolectric.buildActivity(AdminHomeActivity.class,
                signIn("admin@school.example", "admin123", AdminHomeActivity.class)).setup().get();
        // Signing in again must reload the full banner, one page per link row.
        waitUntil(() -> again.pagerAdapter.getCount() == links().size());
        assertEquals("Welcome Asha Admin", ((TextView) again.findViewById(R.id.tv_welcome)).getText().toString());
    }
}
