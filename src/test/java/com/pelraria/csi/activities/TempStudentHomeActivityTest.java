/*
 * Tests the registered user's home screen: the greeting, the notice banner, and the tiles, menu
 * and navigation items that start other screens. It also tests that logout clears the session and
 * the Room tables. Every test gets its activity through home, which sets the session before the
 * activity is built. opens taps a view and checks the class and the int "type" extra of the next
 * started intent.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;

import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.ebook.GetClassListEbookActivity;
import com.pelraria.csi.activities.ebook.TextBookActivity;
import com.pelraria.csi.activities.studymaterials.CommunityNotesActivity;
import com.pelraria.csi.activities.studymaterials.CommunityQPapersActivity;
import com.pelraria.csi.activities.studymaterials.CommunityVideosActivity;
import com.pelraria.csi.activities.settings.ChangeLogActivity;
import com.pelraria.csi.room.AppDatabase;
import com.pelraria.csi.room.entity.Exam;
import com.pelraria.csi.utils.Util;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class TempStudentHomeActivityTest extends AppTest {

    private TempStudentHomeActivity home() {
        // The session must be in place before setup, so onCreate already finds the user's name for
        // the title.
        session("Registered User", "1", "Rita Registered");
        return Robolectric.buildActivity(TempStudentHomeActivity.class).setup().get();
    }

    private static void opens(TempStudentHomeActivity home, int id, Class<?> target, int type) {
        home.findViewById(id).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        // -1 is the fallback for a missing "type" extra, so a tile that sends no type fails the
        // check.
        assertEquals(type, intent.getIntExtra("type", -1));
    }

    @Test
    public void bannerShowsTheNoticesAndATapOpensTheirDetails() throws Exception {
        TempStudentHomeActivity home = home();
        assertEquals("welcome Rita Registered",
                ((android.widget.TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        UltraViewPager pager = home.findViewById(R.id.viewpager);
        // Waits for the banner to be filled from the server's notices before tapping its first
        // page.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        pager.getViewPager().getChildAt(0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The notice is looked up on the server by the title sent, and its text must match the
        // "Details" extra.
        String title = details.getStringExtra("Title");
        assertEquals(server.find("notices", "notice_title", title).get("notice").getAsString(),
                details.getStringExtra("Details"));
    }

    @Test
    public void tilesMenuAndNavigationOpenTheirScreens() {
        TempStudentHomeActivity home = home();
        opens(home, R.id.rel_notes_pelraria, CommunityNotesActivity.class, 1);
        opens(home, R.id.rel_qnpapers_pelraria, CommunityQPapersActivity.class, 0);
        opens(home, R.id.rel_lecturevideos_pelraria, CommunityVideosActivity.class, 2);
        // With no ebook class saved for type 21, the textbooks tile opens the class picker. Once
        // class 10 is saved, the same tile opens the book list directly.
        opens(home, R.id.rel_textbooks, GetClassListEbookActivity.class, 21);
        preferences.setEbookClassId(21, "10");
        opens(home, R.id.rel_textbooks, TextBookActivity.class, 21);

        home.findViewById(R.id.about_section_tv).performClick();
        assertEquals(preferences.getAboutUrl(), shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_change_log));
        assertEquals(ChangeLogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.action_edit_password).performClick();
        assertEquals(EditPasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheUserAndTheRoomTables() throws Exception {
        TempStudentHomeActivity home = home();
        AppDatabase db = AppDatabase.getDatabase(context);
        // Database work runs on its own single thread. get() blocks until the insert is done, so
        // the exam row exists before logout.
        ExecutorService io = Executors.newSingleThreadExecutor();
        io.submit(() -> {
            Exam exam = new Exam();
            exam.examId = "7";
            exam.timeSpent = 5L;
            db.examDao().insert(exam);
        }).get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's positive button before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shared.getString("USERID", null));
        // Logout resets the server URL to SCHOOL_URL.
        assertEquals(SCHOOL_URL, Util.getServerUrl(context));
        assertEquals(true, home.isFinishing());
        // The tables may be cleared later on another thread, so the query is polled. Checked
        // exceptions from the future are rethrown as AssertionError, because the lambda cannot
        // throw them.
        waitUntil(() -> {
            try {
                return io.submit(() -> db.examDao().getAllExams().isEmpty()).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
