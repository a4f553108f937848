/*
 * Shows one class-and-section screen in two modes, chosen by an intent extra. onCreate builds a
 * Retrofit client on the configured server URL and a ClassSectionPicker over the class and section
 * spinners. The Go button then either starts AdmissionActivity with the picked ids or fetches that
 * section's students. The fetched JSONArray is kept in students, and the list rows are built from
 * it in the same order, so a tapped row position indexes straight back into students for
 * editProfile.
 */
package com.pelraria.csi.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.ClassSectionPicker;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ListReplyCallback;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Students of a class and section. With "students_list" = "admission" it picks the class and
 * section of a new student and opens the admission form for them; otherwise it lists the
 * students, and a tap opens the edit of that student's profile.
 */
public class StudentsListActivity extends AppCompatActivity {
    private ClassSectionPicker picker;
    private WebInterface webInterface;
    private ListView studentsListView;
    private JSONArray students = new JSONArray();
    private boolean isAdmission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students_list);
        // Calling equals on the literal makes a missing extra (null) give false, so list mode is
        // the default.
        isAdmission = "admission".equals(getIntent().getStringExtra("students_list"));
        setTitle(isAdmission ? R.string.new_admission : R.string.students);

        webInterface = new Retrofit.Builder()
                .baseUrl(new Preferences(this).getUrl())
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);
        // Students are loaded only from the Go button below; the picker gets null as its last
        // argument.
        picker = new ClassSectionPicker(this, webInterface, (Spinner) findViewById(R.id.sp_class),
                (Spinner) findViewById(R.id.sp_section), null);

        studentsListView = findViewById(R.id.lv_students);
        studentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match indexes in students because both come from the same reply in
                // the same order.
                editProfile(students.optJSONObject(position));
            }
        });
        Button goButton = findViewById(R.id.btn_go);
        goButton.setText(isAdmission ? R.string.next : R.string.show);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a section is chosen, the button does nothing in either mode.
                if (picker.getSectionId() == null) {
                    return;
                }
                if (isAdmission) {
                    Intent intent = new Intent(StudentsListActivity.this, AdmissionActivity.class);
                    intent.putExtra("classId", picker.getClassId());
                    intent.putExtra("sectionId", picker.getSectionId());
                    startActivity(intent);
                } else {
                    loadStudents();
                }
            }
        });
    }

    private void loadStudents() {
        // The auth key and login type come from the app's shared preferences and default to empty
        // strings when absent. They are sent with the class and section ids on every list request.
        SharedPreferences settings = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        webInterface.getStudentsList(new Preferences(this).getUrl() + "index.php?mobile/get_students_list",
                picker.getClassId(), picker.getSectionId(), settings.getString("AUTHKEY", ""),
                settings.getString("LOGINTYPE", "")).enqueue(new ListReplyCallback(this) {
            @Override
            public void onList(JSONArray list) throws JSONException {
                // Replacing students before setting the adapter keeps taps on the new rows
                // pointing at the new reply.
                students = list;
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    // Each row reads roll then name, so roll 7 shows as "7. " followed by the
                    // name. getString throws JSONException if either key is missing, which ends
                    // the loop before the adapter is set.
                    rows.add(list.getJSONObject(i).getString("roll") + ". " + list.getJSONObject(i).getString("name"));
                }
                studentsListView.setAdapter(new ArrayAdapter<>(StudentsListActivity.this,
                        android.R.layout.simple_list_item_1, rows));
            }
        });
    }

    private void editProfile(JSONObject student) {
        Intent intent = new Intent(this, EditStudentProfileActivity.class);
        // optString gives an empty string for any missing key, so every extra is always set. The
        // reply's sex field is passed on as gender.
        intent.putExtra("student_id", student.optString("student_id"));
        intent.putExtra("name", student.optString("name"));
        intent.putExtra("gender", student.optString("sex"));
        intent.putExtra("birthday", student.optString("birthday"));
        intent.putExtra("phone", student.optString("phone"));
        intent.putExtra("address", student.optString("address"));
        intent.putExtra("roll", student.optString("roll"));
        intent.putExtra("image", student.optString("image"));
        intent.putExtra("username", student.optString("username"));
        startActivity(intent);
    }
}
