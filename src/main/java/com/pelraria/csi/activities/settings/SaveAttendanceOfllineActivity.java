/*
 * Downloads everything the attendance screens need offline, in a fixed chain: first the attendance
 * settings, then the class list, then for each section of each class the attendance selector call
 * followed by that section's students. The pending counter tracks the sections still in flight.
 * When it falls to zero, store writes the settings and class list JSON to Realm and replaces the
 * Room class table with the collected entities on a worker thread. A failed call only updates the
 * status text, and nothing is stored after it.
 */
package com.pelraria.csi.activities.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.Sections;
import com.pelraria.csi.datamodels.StudentsList;
import com.pelraria.csi.dbmodels.AttendanceSelectorModel;
import com.pelraria.csi.room.AppDatabase;
import com.pelraria.csi.room.entity.ClassEntity;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Saves what attendance needs offline: the attendance settings and the class list as the
 * AttendanceSelectorModel that the attendance screens' offline start reads, and each section's
 * students (with today's attendance ids, through the attendance selector) as a Room ClassEntity.
 */
public class SaveAttendanceOfllineActivity extends AppCompatActivity {

    private TextView mTvStatus;
    private Preferences pref;
    private WebInterface webInterface;
    /**
     * Raw JSON bodies of the settings and class list calls, kept until store writes them; date is
     * today's value used in every section path.
     */
    private String date, settings, classes;
    /**
     * Filled as each section finishes; store reads it only after pending has reached zero.
     */
    private final List<ClassEntity> entities = new ArrayList<>();
    /**
     * Number of sections whose two calls have not yet both succeeded.
     */
    private int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_attendance_offline);
        mTvStatus = findViewById(R.id.tv_offline_status);
        pref = new Preferences(this);
        webInterface = new Retrofit.Builder().baseUrl(pref.getUrl()).client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create()).build().create(WebInterface.class);
        // Day and month have no leading zeros and are joined by dashes; the result becomes part of
        // each section's request path.
        date = new SimpleDateFormat("d-M-yyyy").format(new Date());
        mTvStatus.setText("Saving attendance data for offline use…");
        webInterface.getAttendanceSettings("index.php?mobile/get_attendance_settings").enqueue(new Reply() {
            @Override
            void onBody(String body) {
                settings = body;
                getClassList();
            }
        });
    }

    private void getClassList() {
        // The user id and login type default to empty strings when they are absent.
        SharedPreferences preferences = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        webInterface.getClassListNew("index.php?mobile/get_class", preferences.getString("USERID", ""),
                preferences.getString("LOGINTYPE", "")).enqueue(new Reply() {
            @Override
            void onBody(String body) {
                classes = body;
                List<StudentsList> classList = new Gson().fromJson(body, new TypeToken<List<StudentsList>>() {
                }.getType());
                for (StudentsList studentsList : classList) {
                    for (Sections section : studentsList.getSections()) {
                        // Incremented before each section's request starts. Retrofit on Android
                        // delivers callbacks on the main thread, so none can run before this loop
                        // returns, and the count cannot reach zero until every section has been
                        // counted.
                        pending++;
                        saveSection(studentsList, section);
                    }
                }
                // A class list with no sections starts no requests, so store runs at once with an
                // empty entity list.
                if (pending == 0) {
                    store();
                }
            }
        });
    }

    /**
     * Opens today's attendance of the section, then keeps its students.
     */
    private void saveSection(final StudentsList studentsList, final Sections section) {
        // Example: class 3 and section 7 give "3/7/<date>/<year>"; both calls below use this same
        // path.
        final String path = studentsList.getClass_id() + "/" + section.getSection_id() + "/" + date + "/" + pref.getSystemInfoYear();
        webInterface.getAttendanceSelector("index.php?mobile/attendance_selector_api/" + path).enqueue(new Reply() {
            @Override
            void onBody(String body) {
                // The selector reply's body is not used; the students call starts only after it
                // has succeeded.
                webInterface.getUsers("index.php?mobile/get_students_from_attendance_api/" + path).enqueue(new Reply() {
                    @Override
                    void onBody(String body) {
                        ClassEntity entity = new ClassEntity();
                        entity.classId = studentsList.getClass_id();
                        entity.className = studentsList.getName();
                        entity.nameNumeric = studentsList.getName_numeric();
                        entity.teacherIdClass = studentsList.getTeacher_id();
                        entity.sectionId = section.getSection_id();
                        entity.sectionName = section.getName();
                        entity.nickName = section.getNick_name();
                        entity.teacherId = section.getTeacher_id();
                        // Students are kept as the raw JSON body of the reply.
                        entity.studentsJSON = body;
                        entities.add(entity);
                        // The last section to finish brings the count to zero and triggers store
                        // once.
                        if (--pending == 0) {
                            store();
                        }
                    }
                });
            }
        });
    }

    private void store() {
        Realm.init(this);
        Realm realm = Realm.getInstance(Util.getRealmConfig());
        realm.beginTransaction();
        // The primary key is the current time in milliseconds cast to int, that is, its low 32
        // bits.
        AttendanceSelectorModel model = realm.createObject(AttendanceSelectorModel.class, (int) System.currentTimeMillis());
        model.setAttendanceSettings(settings);
        model.setStudentsList(classes);
        realm.commitTransaction();
        final SettingsViewModel viewModel = new SettingsViewModel(getApplication());
        // Room does not write on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Existing class rows are cleared before the new ones are inserted, so the table
                // holds only this run's sections.
                AppDatabase.getDatabase(SaveAttendanceOfllineActivity.this).classDao().deleteClassData();
                for (ClassEntity entity : entities) {
                    viewModel.insertClassDetails(entity);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set only after every insert has returned, on the UI thread, because the
                        // view belongs to it.
                        mTvStatus.setText("Saved " + entities.size() + " sections for offline use.");
                    }
                });
            }
        }).start();
    }

    /**
     * A reply whose body is handed on; a failed call ends the saving with a message.
     */
    private abstract class Reply implements Callback<ResponseBody> {
        abstract void onBody(String body);

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                // A reply with no body counts as a failure; onFailure is given a null Throwable,
                // which it does not read.
                if (response.body() == null) {
                    onFailure(call, null);
                } else {
                    onBody(response.body().string());
                }
            } catch (IOException e) {
                onFailure(call, e);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Only the status text changes: nothing is retried, and the next step of the chain is
            // never called.
            mTvStatus.setText("Could not save the offline data. Please try again.");
        }
    }
}
