/*
 * Covers the newer study-material screens. A subject grid for the signed-in student's class leads
 * to a notes, question-paper or video list for the chosen subject, and from there to the viewer or
 * player. openSubject does the shared first half of each test: it checks the Intent passed between
 * grid and list and returns the built list screen. The last test stores class 7 with no student
 * signed in and expects the grid's empty text.
 */
package com.pelraria.csi.newui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.pelraria.csi.MaterialsTest;
import com.pelraria.csi.R;
import com.pelraria.csi.newui.notes.NewNoteListPageActivity;
import com.pelraria.csi.newui.notes.NewNotesSubjectActivity;
import com.pelraria.csi.newui.question.NewQPapersSubjectActivity;
import com.pelraria.csi.newui.question.NewQuestionPapersListActivity;
import com.pelraria.csi.newui.videos.NewPlayVideoActivity;
import com.pelraria.csi.newui.videos.NewVideoListPageActivity;
import com.pelraria.csi.newui.videos.NewVideoSubjectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class NewMaterialsTest extends MaterialsTest {

    /** On a subject grid of the signed-in student's class: taps a subject and opens the list it starts. */
    <T extends Activity> T openSubject(Class<? extends Activity> grid, int position, Class<T> list) throws Exception {
        signInStudent();
        grantStorage();
        Activity activity = Robolectric.buildActivity(grid, new Intent().putExtra("type", 1)).setup().get();
        RecyclerView subjects = activity.findViewById(R.id.recyclerView);
        // Two subjects are expected for the student's class: Mathematics, then English.
        waitUntil(() -> subjects.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Mathematics", "English"), rows(subjects, R.id.subject));
        tapRow(subjects, position, R.id.subject_layout);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(list.getName(), intent.getComponent().getClassName());
        // The list receives type as a string one higher than the tapped position, and the position
        // as an int. Position 0 gives "1 0" and position 1 gives "2 1".
        assertEquals(position + 1 + " " + position, intent.getStringExtra("type") + " " + intent.getIntExtra("position", -1));
        T page = Robolectric.buildActivity(list, intent).setup().get();
        // The list's title must equal the SUBJECT_NAME extra the grid sent.
        assertEquals(intent.getStringExtra("SUBJECT_NAME"), text(page, R.id.page_title_name, R.id.pageTitleName));
        return page;
    }

    @Test
    public void aSubjectsNotesOpenInTheViewer() throws Exception {
        NewNoteListPageActivity page = openSubject(NewNotesSubjectActivity.class, 0, NewNoteListPageActivity.class);
        RecyclerView notes = page.findViewById(R.id.tv_notes);
        waitUntil(() -> notes.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Fractions", "Shapes"), rows(notes, R.id.tvNotesItem_Header));

        // Mathematics has two notes. Row 1, Shapes, opens in the viewer under a file name built by
        // this screen.
        opensInViewer(page, notes, 1, R.id.cardView, "https://portal.example/app/uploads/document/shapes.pdf", "1_2shapes.pdf");
    }

    @Test
    public void aSubjectsQuestionPapersOpenInTheViewer() throws Exception {
        // Position 1 is English. Its one paper opens in the viewer, and this list's toolbar reads
        // Exam Papers.
        NewQuestionPapersListActivity page = openSubject(NewQPapersSubjectActivity.class, 1, NewQuestionPapersListActivity.class);
        assertEquals("Exam Papers", text(page, R.id.toolbarText));
        RecyclerView papers = page.findViewById(R.id.rvNotes);
        waitUntil(() -> papers.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("English first term"), rows(papers, R.id.tv_header));

        opensInViewer(page, papers, 0, R.id.cardview,
                "https://portal.example/app/uploads/question_papers/english-first-term-2025.pdf", "edumiaqpapersenglish-first-term-2025.pdf");
    }

    @Test
    public void aSubjectsVideosNarrowByChapterAndPlayOneAfterAnother() throws Exception {
        NewVideoListPageActivity page = openSubject(NewVideoSubjectActivity.class, 0, NewVideoListPageActivity.class);
        RecyclerView videos = page.findViewById(R.id.rv_videos);
        waitUntil(() -> videos.getAdapter().getItemCount() == 3);
        Spinner chapters = page.findViewById(R.id.sp_chapters);
        assertEquals("Shapes", chapters.getItemAtPosition(2));
        // Chapter 2 narrows the list to 1 video, and chapter 1 then gives 2. Going from 1 to 2
        // shows that each choice filters the full list again rather than the last result.
        chapters.setSelection(2);
        waitUntil(() -> videos.getAdapter().getItemCount() == 1);
        chapters.setSelection(1);
        waitUntil(() -> videos.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Counting to 100", "Even and odd"), rows(videos, R.id.title_text));

        tapRow(videos, 0, R.id.cardview);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(NewPlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://vimeo.com/600001", play.getStringExtra("youtube_url"));
        NewPlayVideoActivity player = Robolectric.buildActivity(NewPlayVideoActivity.class, play).setup().get();
        JzvdStd video = player.findViewById(R.id.videoplayer);
        // The player prepares the first video, and shows the chapter's other video as the one that
        // follows.
        waitUntil(() -> video.currentState == Jzvd.CURRENT_STATE_PREPARING);
        assertEquals("Counting in tens", text(player, R.id.tvDescription));
        assertEquals("Even and odd", text(player, R.id.tvMoreTitle));

        // The next button moves to Even and odd. The player loads its 540p stream, retitles itself
        // and hides llMore, since no video follows that one.
        player.findViewById(R.id.ivNextBtn).performClick();
        waitUntil(() -> "https://player.vimeo.com/play/600003/540p.mp4".equals(video.jzDataSource.getCurrentUrl()));
        assertEquals("Even and odd", text(player, R.id.tvTitle));
        assertEquals(View.GONE, player.findViewById(R.id.llMore).getVisibility());
    }

    @Test
    public void aClassWithoutSubjectsShowsTheEmptyText() throws Exception {
        // Class 7 is stored without signing in a student. The grid finds no subjects and shows the
        // empty text in place of the list.
        preferences.setClassId("7");
        NewVideoSubjectActivity grid = Robolectric.buildActivity(NewVideoSubjectActivity.class).setup().get();
        waitUntil(() -> grid.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.findViewById(R.id.recyclerView).getVisibility());
    }
}
