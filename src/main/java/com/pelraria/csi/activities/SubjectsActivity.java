/*
 * Lists subjects with their teacher names, fetched for one class id. If the shared preferences
 * hold a class id, the class spinner is hidden and that class loads at once. Otherwise a
 * ClassSectionPicker over the class spinner alone is given a Runnable that loads subjects for the
 * class the picker reports.
 */
package com.pelraria.csi.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.ClassSectionPicker;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ListReplyCallback;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Subjects with their teachers: of the signed-in student's class, or else of the class chosen.
 */
public class SubjectsActivity extends AppCompatActivity {
    private WebInterface webInterface;
    private ClassSectionPicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);
        setTitle(R.string.subjects);
        webInterface = new Retrofit.Builder()
                .baseUrl(new Preferences(this).getUrl())
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);

        // An empty string, whether stored or the default for a missing key, takes the picker
        // branch.
        String classId = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE).getString("CLASSID", "");
        Spinner classSpinner = findViewById(R.id.sp_class);
        if (classId.isEmpty()) {
            // The section spinner is passed as null. The Runnable reads picker.getClassId() each
            // time it runs, so it follows the current choice.
            picker = new ClassSectionPicker(this, webInterface, classSpinner, null, new Runnable() {
                @Override
                public void run() {
                    loadSubjects(picker.getClassId());
                }
            });
        } else {
            classSpinner.setVisibility(View.GONE);
            loadSubjects(classId);
        }
    }

    private void loadSubjects(String classId) {
        // The endpoint is the configured base URL plus the subject-list path, passed whole to
        // getSubjectsNew with the class id.
        webInterface.getSubjectsNew(new Preferences(this).getUrl() + "index.php?mobile/get_subject_list", classId)
                .enqueue(new ListReplyCallback(this) {
                    @Override
                    public void onList(JSONArray list) throws JSONException {
                        List<String> rows = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            // Rows read name, a spaced dash, then teacher_name. A missing key
                            // throws JSONException, and no adapter is set for that reply.
                            rows.add(list.getJSONObject(i).getString("name") + " - "
                                    + list.getJSONObject(i).getString("teacher_name"));
                        }
                        ((ListView) findViewById(R.id.lv_subjects)).setAdapter(new ArrayAdapter<>(SubjectsActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }
                });
    }
}
