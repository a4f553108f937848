/*
 * Fills a class spinner from the server's class list and keeps the chosen class's sections in an
 * optional second spinner. The constructor registers itself as the class spinner's listener and
 * starts the class-list request. Gson parses the reply into classes, whose order matches the
 * spinner's items. Each class selection refills the section spinner from that class's sections and
 * then runs the callback, and the id getters map the spinners' selected positions back into
 * classes.
 */
package com.pelraria.csi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelraria.csi.datamodels.Sections;
import com.pelraria.csi.datamodels.StudentsList;
import com.pelraria.csi.webservice.ListReplyCallback;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the school's classes into a class spinner and, when one is given, the sections of the
 * chosen class into a section spinner. The listener, if any, hears of each chosen class.
 */
public class ClassSectionPicker implements AdapterView.OnItemSelectedListener {
    /**
     * sectionSpinner and onClassChosen may be null; each is checked before use.
     */
    private final Spinner classSpinner, sectionSpinner;
    private final Runnable onClassChosen;
    /**
     * Empty until the class list arrives, then replaced whole; positions in classSpinner index
     * into it.
     */
    private List<StudentsList> classes = new ArrayList<>();

    public ClassSectionPicker(Activity activity, WebInterface webInterface, Spinner classSpinner, Spinner sectionSpinner,
                              Runnable onClassChosen) {
        this.classSpinner = classSpinner;
        this.sectionSpinner = sectionSpinner;
        this.onClassChosen = onClassChosen;
        classSpinner.setOnItemSelectedListener(this);

        SharedPreferences settings = activity.getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        webInterface.getClassList(new Preferences(activity).getUrl() + "index.php?mobile/get_class_list",
                settings.getString("AUTHKEY", ""), settings.getString("LOGINTYPE", "")).enqueue(new ListReplyCallback(activity) {
            @Override
            public void onList(JSONArray list) {
                // Assigned before fill, so the selection that the filled spinner reports looks up
                // the new list.
                classes = new Gson().fromJson(list.toString(), new TypeToken<List<StudentsList>>() {
                }.getType());
                List<String> names = new ArrayList<>();
                for (StudentsList studentClass : classes) {
                    names.add(studentClass.getName());
                }
                fill(ClassSectionPicker.this.classSpinner, names);
            }
        });
    }

    /** Shows the names as a spinner's choices. */
    public static void fill(Spinner spinner, List<String> names) {
        // An empty names list gives an empty spinner, whose selected position is then -1, so the
        // getters return null.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** The chosen class's id, or null while none is loaded. */
    public String getClassId() {
        int position = classSpinner.getSelectedItemPosition();
        return position < 0 ? null : classes.get(position).getClass_id();
    }

    /** The chosen section's id, or null while none is shown. */
    public String getSectionId() {
        int classPosition = classSpinner.getSelectedItemPosition();
        int position = sectionSpinner.getSelectedItemPosition();
        // Section positions go through the chosen class's own section list, so they hold only
        // while the section spinner shows that class's sections; onItemSelected keeps it that way.
        return classPosition < 0 || position < 0 ? null
                : classes.get(classPosition).getSections().get(position).getSection_id();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (sectionSpinner != null) {
            List<String> names = new ArrayList<>();
            // position indexes classes, which was filled before the class spinner's adapter was
            // set.
            for (Sections section : classes.get(position).getSections()) {
                names.add(section.getName());
            }
            fill(sectionSpinner, names);
        }
        // Runs after the sections are refilled, so the callback already sees the new class's
        // section choices.
        if (onClassChosen != null) {
            onClassChosen.run();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
