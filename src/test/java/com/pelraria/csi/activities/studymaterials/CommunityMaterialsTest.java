/*
 * Covers the community study-material screens: notes, question papers and videos of a chosen
 * class, the video player, and the class picker that stores a class for each screen. Each screen
 * gets its kind from the "type" extra and reads its class from the class id stored under the same
 * index (0 papers, 1 notes, 2 videos). It loads subjects into a spinner and lists materials once a
 * subject is selected. The tests wait on adapter and spinner counts because the data arrives after
 * setup returns. rows, tapRow, grantStorage and pickClass come from MaterialsTest.
 */
package com.pelraria.csi.activities.studymaterials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Filterable;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelraria.csi.MaterialsTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.PDFActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class CommunityMaterialsTest extends MaterialsTest {

    @Test
    public void notesOfASubjectNarrowByChapterAndOpenInTheViewerOnceStorageIsAllowed() throws Exception {
        CommunityNotesActivity activity = physicsNotes();
        RecyclerView notes = activity.findViewById(R.id.rv_notes);
        assertEquals(Arrays.asList("Speed and velocity", "Newton's laws", "Graphs of motion"), rows(notes, R.id.title_text));

        Spinner chapters = activity.findViewById(R.id.sp_chapters);
        // The spinner's first selection, made when its chapters arrive, can land after ours.
        waitUntil(() -> {
            // Selecting chapter 2 again on every poll undoes any late automatic first selection.
            // The wait ends only when the list has narrowed to that chapter's single note.
            if (chapters.getSelectedItemPosition() != 2) {
                chapters.setSelection(2);
            }
            return notes.getAdapter().getItemCount() == 1;
        });
        assertEquals(Arrays.asList("Newton's laws"), rows(notes, R.id.title_text));

        tapRow(notes, 0, R.id.cardview);
        // Storage has not been granted, so tapping a note first asks for permission. Answering
        // with request code 1 and a grant makes the screen start the viewer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), viewer.getComponent().getClassName());
        // The URL and the file name built by the screen are compared as exact strings.
        assertEquals("https://app.example/video/index.php?mobile/study_file/notes/2", viewer.getStringExtra("studymaterail_url"));
        assertEquals("appnotes291767398400", viewer.getStringExtra("fileName"));
    }

    @Test
    public void aRegisteredUserGetsClassTensPapersAndOpensOne() throws Exception {
        shared.edit().putString("USERID", "1").putString("LOGINTYPE", "Registered User").apply();
        preferences.setVideoClassId(0, "9");
        // Storage is granted up front, so tapping a paper starts the viewer directly, without the
        // permission request the notes test goes through.
        grantStorage();
        CommunityQPapersActivity activity = Robolectric.buildActivity(CommunityQPapersActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        Spinner subjects = activity.findViewById(R.id.sp_select_subject);
        // Three spinner entries; position 1 is Mathematics, and selecting it loads one paper.
        waitUntil(() -> subjects.getCount() == 3);
        assertEquals("Mathematics", subjects.getItemAtPosition(1));
        subjects.setSelection(1);
        RecyclerView papers = activity.findViewById(R.id.rv_attendance);
        waitUntil(() -> papers.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Algebra unit test"), rows(papers, R.id.title_text));

        tapRow(papers, 0, R.id.cardview);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://portal.example/video/index.php?mobile/study_file/papers/3", viewer.getStringExtra("studymaterail_url"));
        assertEquals("schoolqpapers3101767484800", viewer.getStringExtra("fileName"));
    }

    @Test
    public void aChosenVideoGoesToThePlayerWhichStartsAStreamOfTheStandIn() throws Exception {
        preferences.setSystemResourceUrl("https://portal.example/app/uploads/");
        preferences.setVideoClassId(2, "9");
        CommunityVideosActivity activity = Robolectric.buildActivity(CommunityVideosActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        assertEquals("Lecture Videos", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        Spinner subjects = activity.findViewById(R.id.spCommunityVideos);
        waitUntil(() -> subjects.getCount() == 3);
        subjects.setSelection(1);
        RecyclerView videos = activity.findViewById(R.id.rvCommunityVideos);
        // The subject loads 3 videos. Choosing the second entry of the video-name spinner then
        // narrows them to 2.
        waitUntil(() -> videos.getAdapter().getItemCount() == 3);
        ((Spinner) activity.findViewById(R.id.spCommunityVideoName)).setSelection(1);
        waitUntil(() -> videos.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Distance and displacement", "Uniform motion"), rows(videos, R.id.title_text));

        tapRow(videos, 0, R.id.cardview);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The tapped row's page link is sent as youtube_url, together with the narrowed list of 2
        // videos. The player shows the first as its title and the second in rv_title.
        assertEquals("https://vimeo.com/500001", play.getStringExtra("youtube_url"));
        assertEquals(2, play.getParcelableArrayListExtra("videolist").size());

        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        JzvdStd video = player.findViewById(R.id.video_player);
        waitUntil(() -> video.currentState == Jzvd.CURRENT_STATE_PREPARING);
        // Either stream listed for the page is accepted, since this test does not fix which
        // quality the player picks.
        assertTrue(Arrays.asList("https://player.vimeo.com/play/500001/360p.mp4", "https://player.vimeo.com/play/500001/720p.mp4")
                .contains(video.jzDataSource.getCurrentUrl()));
        assertEquals("Distance and displacement", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Uniform motion", ((TextView) player.findViewById(R.id.rv_title)).getText().toString());
    }

    @Test
    public void aVideoWithoutStreamsOrNotOnVimeoShowsTheFailure() throws Exception {
        // Two failing pages, one with no streams and one on another host. Each must show tv_faile
        // and hide the player container.
        for (String page : new String[]{"https://vimeo.com/500004", "https://videos.example/500001"}) {
            PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, new Intent()
                    .putExtra("youtube_url", page).putExtra("title", "Linear equations").putExtra("description", "")).setup().get();
            waitUntil(() -> player.findViewById(R.id.tv_faile).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, player.findViewById(R.id.linear_layout_container).getVisibility());
        }
    }

    @Test
    public void theClassPickerStoresTheChosenClassForItsScreen() throws Exception {
        GetClassListVideoActivity activity = Robolectric.buildActivity(GetClassListVideoActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        // pickClass is given the button, label and exit view ids and position 1. The result is
        // checked three ways: the returned label, the class id 10 stored under index 2, and the
        // videos screen being started.
        assertEquals("Class Ten", pickClass(activity, R.id.rlBtn, R.id.tvClassLabel, R.id.btnExit, 1));
        assertEquals("10", preferences.getVideoClassId(2));
        assertEquals(CommunityVideosActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChapterFilterChangesTheNotesShownOnlyOnTheMainThread() throws Exception {
        RecyclerView notes = physicsNotes().findViewById(R.id.rv_notes);
        // Android runs this half of a filter on a worker thread; Robolectric runs the whole
        // filter on the main thread, so it is called alone
        ReflectionHelpers.callInstanceMethod(((Filterable) notes.getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "Force"));
        // performFiltering only computes results, and publishResults is never called, so the
        // adapter still shows all 3 notes.
        assertEquals(3, notes.getAdapter().getItemCount());
    }

    @Test
    public void theClassPickerOpensNothingBeforeAClassIsPicked() throws Exception {
        GetClassListVideoActivity activity = Robolectric.buildActivity(GetClassListVideoActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        View button = activity.findViewById(R.id.rlBtn);
        // The button's parent becomes visible once the class list is ready. Pressing btnExit with
        // nothing picked must neither finish the screen nor start another.
        waitUntil(() -> ((View) button.getParent()).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnExit).performClick();
        assertTrue(!activity.isFinishing() && shadowOf(activity).getNextStartedActivity() == null);
    }

    /** The community notes screen of class 9, once its physics notes are listed. */
    private CommunityNotesActivity physicsNotes() throws Exception {
        // Index 1 is the notes screen's type, matching the extra passed below.
        preferences.setVideoClassId(1, "9");
        CommunityNotesActivity activity = Robolectric.buildActivity(CommunityNotesActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        Spinner subjects = activity.findViewById(R.id.sp_subjects);
        waitUntil(() -> subjects.getCount() == 3);
        subjects.setSelection(1);
        RecyclerView notes = activity.findViewById(R.id.rv_notes);
        waitUntil(() -> notes.getAdapter().getItemCount() == 3);
        return activity;
    }
}
