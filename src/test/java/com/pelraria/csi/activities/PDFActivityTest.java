/*
 * Tests the PDF viewer, which is opened with a material URL, a file name and the type pdf. The
 * viewer downloads the file into `pdfs` under external storage, shows its progress, and then puts
 * the page count in the title. `open` waits until `pdflayout` is hidden, which happens both after
 * a finished download and after a failed one.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PDFActivityTest extends AppTest {
    /**
     * The server answers this note URL with the bytes of `stubs/server/study-material.pdf`, the
     * file the download test compares against.
     */
    static final String NOTE = "https://app.example/video/index.php?mobile/study_file/notes/1";

    static PDFActivity open(String url, String fileName) throws InterruptedException {
        PDFActivity activity = Robolectric.buildActivity(PDFActivity.class, new Intent().putExtra("studymaterail_url", url)
                .putExtra("fileName", fileName).putExtra("filetype", "pdf")).setup().get();
        waitUntil(() -> activity.findViewById(R.id.pdflayout).getVisibility() == View.GONE);
        return activity;
    }

    static String text(PDFActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadsTheFileWithProgressAndShowsItsFirstPage() throws Exception {
        PDFActivity activity = open(NOTE, "appnotes191767312000");
        File file = new File(Environment.getExternalStorageDirectory(), "pdfs/appnotes191767312000");
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/study-material.pdf"));
        // Compares the saved file byte for byte with what was served. The progress texts must end
        // at 100 % and "N B of N B", N being the file length.
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        assertEquals("Downloading Book. Please wait...100 %", text(activity, R.id.tv_pdf_progress));
        assertEquals(served.length + " B of " + served.length + " B", text(activity, R.id.tv_pdf_progress_size));
        // " 1 / 2" is the first of the two pages, shown after the file path.
        assertEquals(file.getPath() + " 1 / 2", activity.getTitle().toString());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndAStoredOneOpensWithoutDownloading() throws Exception {
        // Note 99 is not served. After the failure neither the final file nor its `.temp` file may
        // remain, and the title carries no page count.
        PDFActivity failed = open("https://app.example/video/index.php?mobile/study_file/notes/99", "appnotes99");
        File dir = new File(Environment.getExternalStorageDirectory(), "pdfs");
        assertFalse(new File(dir, "appnotes99").exists());
        assertFalse(new File(dir, "appnotes99.temp").exists());
        assertFalse(failed.getTitle().toString().contains("/ "));

        // A file already present under the requested name is opened even though its URL still
        // fails, which shows that no download was tried.
        Files.copy(Paths.get("stubs/server/study-material.pdf"), new File(dir, "ebookStored").toPath());
        PDFActivity stored = open("https://app.example/video/index.php?mobile/study_file/notes/99", "ebookStored");
        assertEquals(new File(dir, "ebookStored").getPath() + " 1 / 2", stored.getTitle().toString());
    }
}
