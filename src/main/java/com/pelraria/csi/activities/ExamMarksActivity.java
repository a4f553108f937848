/*
 * A teacher picks an exam, class, section and subject, types a total mark, fetches the section's
 * marks sheet, edits it and saves it. The exam list loads when the screen opens; the subject list
 * is loaded through the Runnable handed to ClassSectionPicker. loadMarks stores the five choices
 * in shown only when its reply arrives, and saveMarks sends exactly those values, so changing the
 * spinners after loading does not redirect the save. markList is the list given to the adapter and
 * the one saving reads marks from; its first element is a header row that saving skips.
 */
package com.pelraria.csi.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.pelraria.csi.R;
import com.pelraria.csi.adapters.ExamMarksListAdapter;
import com.pelraria.csi.datamodels.MarkInfo;
import com.pelraria.csi.utils.ClassSectionPicker;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ListReplyCallback;
import com.pelraria.csi.webservice.StatusReplyCallback;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Marks entry: after an exam, class, section, subject and total mark are chosen, the students of
 * that section are listed with their marks to edit; saving stores them and shows them on the
 * result screen.
 */
public class ExamMarksActivity extends AppCompatActivity {
    private WebInterface webInterface;
    private String url;
    private ClassSectionPicker picker;
    private Spinner examSpinner, subjectSpinner;
    private EditText totalMarkEt;
    private RecyclerView marksRecyclerView;
    private ProgressDialog progressDialog;
    /**
     * Start as empty arrays so optJSONObject on them gives null rather than an exception if Go is
     * pressed before a list has loaded.
     */
    private JSONArray exams = new JSONArray();
    private JSONArray subjects = new JSONArray();
    /**
     * Index 0 holds the header row; student rows follow in the order the server returned them.
     */
    private List<MarkInfo> markList = new ArrayList<>();
    /** Exam, class, section, subject and total mark of the list shown. */
    private String[] shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_marks);
        setTitle(R.string.exam_marks);
        url = new Preferences(this).getUrl();
        webInterface = new Retrofit.Builder()
                .baseUrl(url)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        examSpinner = findViewById(R.id.sp_exam);
        subjectSpinner = findViewById(R.id.sp_subject);
        totalMarkEt = findViewById(R.id.et_total_mark);
        marksRecyclerView = findViewById(R.id.rv_marks);
        marksRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        webInterface.getAllExamList(url + "index.php?mobile/get_exam_list").enqueue(new ListReplyCallback(this) {
            @Override
            public void onList(JSONArray list) throws JSONException {
                exams = list;
                ClassSectionPicker.fill(examSpinner, names(list));
            }
        });
        picker = new ClassSectionPicker(this, webInterface, (Spinner) findViewById(R.id.sp_class),
                (Spinner) findViewById(R.id.sp_section), new Runnable() {
            @Override
            public void run() {
                loadSubjects();
            }
        });

        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMarks();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMarks();
            }
        });
    }

    /**
     * Used for both the exam and subject spinners, so spinner position i matches element i of the
     * JSON array, which loadMarks relies on.
     */
    private static List<String> names(JSONArray list) throws JSONException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            names.add(list.getJSONObject(i).getString("name"));
        }
        return names;
    }

    private void loadSubjects() {
        // The subject list is fetched by class only, not by section.
        webInterface.getSubjectsNew(url + "index.php?mobile/get_subject_list", picker.getClassId())
                .enqueue(new ListReplyCallback(this) {
                    @Override
                    public void onList(JSONArray list) throws JSONException {
                        subjects = list;
                        ClassSectionPicker.fill(subjectSpinner, names(list));
                    }
                });
    }

    private void loadMarks() {
        String totalMark = totalMarkEt.getText().toString().trim();
        if (totalMark.isEmpty()) {
            totalMarkEt.setError(getString(R.string.required));
            return;
        }
        // optJSONObject returns null for an index out of range, including -1 when a spinner has no
        // selection, so an unloaded or empty list ends the method quietly below.
        JSONObject exam = exams.optJSONObject(examSpinner.getSelectedItemPosition());
        JSONObject subject = subjects.optJSONObject(subjectSpinner.getSelectedItemPosition());
        if (exam == null || subject == null || picker.getSectionId() == null) {
            return;
        }
        // Captured locally so the reply sets shown to the values this request was made with, even
        // if the spinners changed meanwhile. Order: exam id, class id, section id, subject id,
        // total mark.
        final String[] chosen = {exam.optString("exam_id"), picker.getClassId(), picker.getSectionId(),
                subject.optString("subject_id"), totalMark};
        webInterface.getMarkSelector(url + "index.php?mobile/marks_selector", chosen[0], chosen[1], chosen[2],
                chosen[3], chosen[4]).enqueue(new ListReplyCallback(this) {
            @Override
            public void onList(JSONArray list) throws JSONException {
                // Set only when a reply arrives, so Save does nothing until a sheet has loaded.
                shown = chosen;
                // row 0 is the header row
                markList = new ArrayList<>();
                // The header holds column titles in the same MarkInfo positions as the student
                // rows below, with an empty mark id.
                markList.add(new MarkInfo("Roll No.", "", "Name", "Marks", "Total Marks"));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject row = list.getJSONObject(i);
                    markList.add(new MarkInfo(row.getString("roll"), row.getString("mark_id"), row.getString("name"),
                            row.getString("mark_obtained"), row.getString("mark_total")));
                }
                marksRecyclerView.setAdapter(new ExamMarksListAdapter(ExamMarksActivity.this, markList, true));
            }
        });
    }

    private void saveMarks() {
        // No sheet has loaded yet, so there is nothing to save.
        if (shown == null) {
            return;
        }
        HashMap<String, String> marks = new HashMap<>();
        // subList(1, size) skips the header row. Keys are "marks_obtained_" plus the row's mark
        // id, so mark id 17 with mark 45 gives marks_obtained_17=45; a null mark is sent as an
        // empty string, and two rows with one mark id leave only the later value.
        for (MarkInfo markInfo : markList.subList(1, markList.size())) {
            marks.put("marks_obtained_" + markInfo.getMark_id(), markInfo.getMark() == null ? "" : markInfo.getMark());
        }
        SharedPreferences settings = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        progressDialog.show();
        // Sends the five stored choices, the marks map, and the user id and name saved at sign-in.
        webInterface.updateMarks(url + "index.php?mobile/update_marks", shown[0], shown[1], shown[2], shown[3], shown[4],
                marks, settings.getString("USERID", ""), settings.getString("USERNAME", ""))
                .enqueue(new StatusReplyCallback(this, progressDialog) {
                    @Override
                    public void onSuccess(JSONObject reply) {
                        Intent intent = new Intent(ExamMarksActivity.this, ProcessCompleteActivity.class);
                        intent.putExtra("type", "exam_marks");
                        intent.putExtra("status", "success");
                        // The whole list, header row included, goes to the result screen as Gson
                        // JSON.
                        intent.putExtra("marks_list", new Gson().toJson(markList));
                        // finish comes before startActivity, so this screen leaves the back stack
                        // and Back from the result screen does not return here.
                        finish();
                        startActivity(intent);
                    }
                });
    }
}
