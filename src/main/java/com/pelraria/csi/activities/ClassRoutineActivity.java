/*
 * Loads a weekly routine from the server and lists it with one row per period. Opened with a
 * "studentId" extra, it hides the class and section pickers and fetches that student's routine at
 * once; without it, a ClassSectionPicker fills the two spinners and the Go button fetches by class
 * and section. Only one of the two ways is used per screen, and the parameters of the other are
 * sent as null.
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
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The weekly class routine of the student in "studentId", or of the class and section chosen.
 */
public class ClassRoutineActivity extends AppCompatActivity {
    private WebInterface webInterface;
    private ClassSectionPicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_routine);
        setTitle(R.string.class_routine);
        webInterface = new Retrofit.Builder()
                .baseUrl(new Preferences(this).getUrl())
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);

        // A missing extra also reads as null and selects the picker path.
        String studentId = getIntent().getStringExtra("studentId");
        if (studentId != null) {
            findViewById(R.id.ll_pick).setVisibility(View.GONE);
            loadRoutine(null, null, studentId);
        } else {
            picker = new ClassSectionPicker(this, webInterface, (Spinner) findViewById(R.id.sp_class),
                    (Spinner) findViewById(R.id.sp_section), null);
            findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Presses are ignored until the picker has a section, so on this path a
                    // request never goes out with a null section id.
                    if (picker.getSectionId() != null) {
                        loadRoutine(picker.getClassId(), picker.getSectionId(), null);
                    }
                }
            });
        }
    }

    /**
     * Callers pass either class and section ids with a null student id, or only a student id with
     * the other two null.
     */
    private void loadRoutine(String classId, String sectionId, String studentId) {
        webInterface.getClassRoutine(new Preferences(this).getUrl() + "index.php?mobile/get_class_routine",
                classId, sectionId, studentId).enqueue(new ListReplyCallback(this) {
            @Override
            public void onList(JSONArray list) throws JSONException {
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject period = list.getJSONObject(i);
                    // Each period becomes one row such as "Monday  09:00 - 09:45  Math (teacher)";
                    // a period missing any of the five keys makes getString throw.
                    rows.add(period.getString("day") + "  " + period.getString("time_start") + " - "
                            + period.getString("time_end") + "  " + period.getString("subject") + " ("
                            + period.getString("teacher_name") + ")");
                }
                ((ListView) findViewById(R.id.lv_routine)).setAdapter(new ArrayAdapter<>(ClassRoutineActivity.this,
                        android.R.layout.simple_list_item_1, rows));
            }
        });
    }
}
