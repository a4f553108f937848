/*
 * Tests the ebook screens with the MaterialsTest helpers pickClass, rows, tapRow and grantStorage.
 * The class picker lists classes for the saved board and saves the pick under type 21.
 * TextBookActivity reads that saved class, lists the books of the chosen subject and opens the PDF
 * viewer. TextBookAdapter is checked for rebinding recycled rows and for add being given its own
 * list. physicsBooks is the shared setup: it saves class 9 and waits for two books.
 */
package com.pelraria.csi.activities.ebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.pelraria.csi.MaterialsTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.PDFActivity;
import com.pelraria.csi.adapters.TextBookAdapter;
import com.pelraria.csi.datamodels.TextModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextBooksTest extends MaterialsTest {

    @Test
    public void theClassPickerListsTheBoardsClassesAndOpensTheirBooks() throws Exception {
        // The saved board id decides which classes the picker offers; index 0 is the first class
        // listed.
        preferences.setBoardId("2");
        GetClassListEbookActivity activity = Robolectric.buildActivity(GetClassListEbookActivity.class,
                new Intent().putExtra("type", 21)).setup().get();
        assertEquals("Class Twelve (State)", pickClass(activity, R.id.rl_btn, R.id.tv_classLabel, R.id.bttn_Exit, 0));
        // The pick is saved under key 21, the same key physicsBooks sets before opening
        // TextBookActivity without extras.
        assertEquals("12", preferences.getEbookClassId(21));
        assertEquals(TextBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void booksOfASubjectOpenInTheViewer() throws Exception {
        grantStorage();
        TextBookActivity activity = physicsBooks();
        RecyclerView books = activity.findViewById(R.id.rv_fileList);
        assertEquals(Arrays.asList("Physics Part 1", "Physics Lab Manual"), rows(books, R.id.tvHeader));

        tapRow(books, 0, R.id.cardView);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://ebooks.example/ebook/index.php?mobile/study_file/books/1", viewer.getStringExtra("studymaterail_url"));
        assertEquals("ebookPhysics_Part_11767312000", viewer.getStringExtra("fileName"));
    }

    @Test
    public void aRowOfABookWithoutImageDropsTheThumbnailItShowedBefore() throws Exception {
        RecyclerView books = physicsBooks().findViewById(R.id.rv_fileList);
        RecyclerView.Adapter adapter = books.getAdapter();
        // Builds a row holder directly and gives it a stale image, as a recycled row would have.
        RecyclerView.ViewHolder row = adapter.createViewHolder(books, 0);
        ImageView thumbnail = row.itemView.findViewById(R.id.ivThumbnail);
        // the thumbnail of another book, shown before the row was recycled
        thumbnail.setImageResource(R.drawable.loading_img);
        adapter.bindViewHolder(row, 0);
        // Binding position 0 must replace the stale image with the books drawable.
        assertEquals(R.drawable.books, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theBookListHandedBackToTheAdapterKeepsItsBooks() {
        List<TextModel> books = new ArrayList<>();
        // The adapter is built on the very list that is later passed to add. Both sizes staying at
        // 1 shows that add keeps the books and does not duplicate them.
        TextBookAdapter adapter = new TextBookAdapter(context, books, null);
        books.add(new Gson().fromJson("{\"title\": \"Physics Part 1\", \"image\": \"\"}", TextModel.class));
        adapter.add(books);
        assertEquals(1, books.size());
        assertEquals(1, adapter.getItemCount());
    }

    /** The book screen of class 9, once its physics books are listed. */
    private TextBookActivity physicsBooks() throws Exception {
        preferences.setEbookClassId(21, "9");
        TextBookActivity activity = Robolectric.buildActivity(TextBookActivity.class).setup().get();
        Spinner subjects = activity.findViewById(R.id.sp_subjectSelect);
        // The subject spinner must have three entries before setSelection(1) picks the subject
        // whose list fills with two books.
        waitUntil(() -> subjects.getCount() == 3);
        subjects.setSelection(1);
        RecyclerView books = activity.findViewById(R.id.rv_fileList);
        waitUntil(() -> books.getAdapter().getItemCount() == 2);
        return activity;
    }
}
