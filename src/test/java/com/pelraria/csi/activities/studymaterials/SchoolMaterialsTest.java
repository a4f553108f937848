/*
 * Covers the study materials of the student's own school: lecture notes, question papers by
 * subject and lecture videos. It also covers the sign-out when no class is stored, and the
 * dashboard menus that lead to each screen. Tests sign in through MaterialsTest's signInStudent
 * and grant storage where a file is opened. They then wait for lists to fill and check rows and
 * the viewer Intent through the shared helpers.
 */
package com.pelraria.csi.activities.studymaterials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Spinner;

import com.pelraria.csi.MaterialsTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.LoginActivity;
import com.pelraria.csi.datamodels.SubjectInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SchoolMaterialsTest extends MaterialsTest {

    @Test
    public void theSectionsLectureNotesOpenTheirFileInTheViewer() throws Exception {
        signInStudent();
        grantStorage();
        ViewLectureNotesActivity activity = Robolectric.buildActivity(ViewLectureNotesActivity.class).setup().get();
        RecyclerView notes = activity.findViewById(R.id.rv_notes);
        waitUntil(() -> notes.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Fractions", "Nouns and verbs", "Shapes"), rows(notes, R.id.tvLectureTitle));
        assertEquals("Circles, squares and triangles", rows(notes, R.id.tvDescription).get(2));

        // Row 2 is Shapes. opensInViewer taps its card and compares the viewer's URL and file name
        // exactly.
        opensInViewer(activity, notes, 2, R.id.card_lecture_note, "https://portal.example/app/uploads/document//shapes.pdf",
                "schoolnotesshapes.pdf");
    }

    @Test
    public void withoutAStoredClassTheNotesScreenSignsOut() throws Exception {
        // session stores only a student login, with no class, so the screen starts the login
        // screen and USERID is removed from the shared preferences.
        session("student", "3", "Sara Student");
        ViewLectureNotesActivity activity = Robolectric.buildActivity(ViewLectureNotesActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shared.contains("USERID"));
    }

    @Test
    public void questionPapersOfTheChosenSubjectOpenInTheViewer() throws Exception {
        signInStudent();
        grantStorage();
        InstitutionQuestionPapersActivity activity = Robolectric.buildActivity(InstitutionQuestionPapersActivity.class).setup().get();
        Spinner subjects = activity.findViewById(R.id.sp_subjects);
        waitUntil(() -> subjects.getCount() == 3);
        SubjectInfo english = (SubjectInfo) subjects.getItemAtPosition(2);
        assertEquals("English Lina Lopez", english.getName() + " " + english.getTeacherName());
        // While the spinner is still at position 0, pressing view only shows a toast.
        activity.findViewById(R.id.btn_view).performClick();
        assertEquals("Select a subject.", ShadowToast.getTextOfLatestToast());

        subjects.setSelection(1);
        // The choice reaches the screen through the spinner's listener, so the test waits for
        // subjectId to become 1 before pressing view.
        waitUntil(() -> activity.subjectId.equals("1"));
        activity.findViewById(R.id.btn_view).performClick();
        RecyclerView papers = activity.findViewById(R.id.rv_events);
        waitUntil(() -> papers.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Mathematics first term", "Mathematics unit test"), rows(papers, R.id.tvHeader));
        // The two papers come with their years, in the same order as their headers.
        assertEquals(Arrays.asList("2025", "2026"), rows(papers, R.id.tvDescription));

        opensInViewer(activity, papers, 1, R.id.cardView,
                "https://portal.example/app//uploads/question_papers/maths-unit-test-2026.pdf", "schoolqpapersmaths-unit-test-2026.pdf");
    }

    @Test
    public void aLectureVideoPlaysItsLinkWithItsTitleAndDate() throws Exception {
        signInStudent();
        LectureVideosActivity activity = Robolectric.buildActivity(LectureVideosActivity.class).setup().get();
        RecyclerView videos = activity.findViewById(R.id.rv_events);
        waitUntil(() -> videos.getAdapter().getItemCount() == 5);
        assertEquals("Phonics", rows(videos, R.id.video_title).get(3));

        // Five videos load, and tapping row 3, Phonics, starts YoutubeActivity.
        tapRow(videos, 3, R.id.youtube_card_view);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), play.getComponent().getClassName());
        // The date is matched by pattern, any two-digit day in January 2026. The player must show
        // it unchanged beside the title, while its WebView loads the video link.
        assertTrue(play.getStringExtra("date").matches("\\d\\d/01/2026"));
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, play).setup().get();
        assertEquals("Phonics", text(player, R.id.tv_title));
        assertEquals(play.getStringExtra("date"), text(player, R.id.tv_date));
        assertEquals("https://vimeo.com/600004", shadowOf((WebView) player.findViewById(R.id.wv_player)).getLastLoadedUrl());
    }

    @Test
    public void theMenusOpenTheChosenSourcesScreens() {
        StudyMaterialDashboardActivity dashboard = Robolectric.buildActivity(StudyMaterialDashboardActivity.class).setup().get();
        int[] chart = {R.id.my_school_chart, R.id.community_chart};
        String[] header = {"Study materials from my school", "Study materials from the community"};
        Class<?>[][] screens = {{ViewLectureNotesActivity.class, InstitutionQuestionPapersActivity.class, LectureVideosActivity.class},
                {CommunityNotesActivity.class, CommunityQPapersActivity.class, CommunityVideosActivity.class}};
        int[] rows = {R.id.lecture_notes, R.id.question_papers, R.id.lecture_videos};
        // Source 0 is the school and source 1 the community. For each source, the dashboard chart
        // opens the menu, and its three rows must start that source's notes, papers and videos
        // screens in that order.
        for (int source = 0; source < 2; source++) {
            dashboard.findViewById(chart[source]).performClick();
            StudyMaterialsActivity menu = Robolectric.buildActivity(StudyMaterialsActivity.class,
                    shadowOf(dashboard).getNextStartedActivity()).setup().get();
            assertEquals(header[source], text(menu, R.id.tv_from));
            for (int row = 0; row < 3; row++) {
                menu.findViewById(rows[row]).performClick();
                assertEquals(screens[source][row].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
