package com.pelraria.csi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.pelraria.csi.activities.PDFActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the study-material screens: their grids, the class pickers and storage permission. */
public abstract class MaterialsTest extends AppTest {

    /** Signs in Sara, of class 1 section 2, storing the keys as LoginActivity does for a student. */
    protected void signInStudent() {
        session("student", "3", "Sara Student");
        shared.edit().putString("CLASSID", "1").putString("SECTIONID", "2").apply();
        preferences.setClassId("1");
        preferences.setSectionId("2");
    }

    protected void grantStorage() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The texts of the view with this id in each row the grid shows. */
    protected static List<String> rows(RecyclerView list, int textId) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    protected static void tapRow(RecyclerView list, int position, int cardId) {
        layOut(list);
        list.getChildAt(position).findViewById(cardId).performClick();
    }

    /** The text of the first of these views that the screen has. */
    protected static String text(Activity activity, int... ids) {
        for (int id : ids) {
            if (activity.findViewById(id) != null) {
                return ((TextView) activity.findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    /** Taps a row, checks that the viewer is asked for this file, and waits until it shows it. */
    protected static void opensInViewer(Activity activity, RecyclerView list, int position, int cardId, String url,
                                        String fileName) throws InterruptedException {
        tapRow(list, position, cardId);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(url, viewer.getStringExtra("studymaterail_url"));
        assertEquals(fileName, viewer.getStringExtra("fileName"));
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, viewer).setup().get();
        waitUntil(() -> pdf.getTitle().toString().endsWith("/" + fileName + " 1 / 2"));
    }

    /**
     * On a class picker: waits for the class list, opens the sheet, picks the class at this
     * position and goes on; returns the label that the pick showed.
     */
    protected static String pickClass(Activity activity, int buttonId, int labelId, int nextId, int position)
            throws InterruptedException {
        View button = activity.findViewById(buttonId);
        waitUntil(() -> ((View) button.getParent()).getVisibility() == View.VISIBLE);
        button.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView()).performItemClick(null, position, position);
        String label = ((TextView) activity.findViewById(labelId)).getText().toString();
        activity.findViewById(nextId).performClick();
        return label;
    }

    private static AdapterView<?> find(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
