/*
 * Shows the student's online exams from the server and marks the ones that have an attempt stored
 * in the local Room database. onCreate reads the base URL and user id and builds the Retrofit
 * interface. getExamListFromDB then loads the stored attempts on a background thread, and only
 * after that, on the UI thread, getMyExamList asks the server for the list. Each parsed exam whose
 * code matches a stored examId gets its attended flag and time spent before the list goes to
 * OnlineExamRecyclerAdapter; attemptedExamListFromDB must be loaded before
 * checkIfPreviouslyAttended runs.
 */
package com.pelraria.csi.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.OnlineExamRecyclerAdapter;
import com.pelraria.csi.datamodels.OnlineExamInfo;
import com.pelraria.csi.room.AppDatabase;
import com.pelraria.csi.room.entity.Exam;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ExamListActivity extends AppCompatActivity {
    private static final String TAG = "ExamListActivity";
    OnlineExamRecyclerAdapter adapter;
    List<Exam> attemptedExamListFromDB;
    Gson gson;
    protected TextView noExamsText;
    protected RecyclerView examRecyclerView;
    private WebInterface webInterface;
    private AppBarLayout appbar;
    private SharedPreferences preferences;
    private TextView tvTitle;
    private Toolbar toolbar;
    private Preferences pref;
    private String userId;
    private ArrayList<String> previouslyAttendedExamIds;

    /**
     * Compares every exam with every stored attempt, ignoring case, and updates the list's entries
     * in place. If several stored rows match one code, the last one wins: rows for "E1" with
     * timeSpent 30000 then 45000 leave 45000.
     */
    final void checkIfPreviouslyAttended(ArrayList<OnlineExamInfo> previouslyAttendedExamInfoList) {
        for (int i = 0; i < previouslyAttendedExamInfoList.size(); i++) {
            String examIdCheck = previouslyAttendedExamInfoList.get(i).getCode();

            for (int j = 0; j < attemptedExamListFromDB.size(); j++) {
                if (attemptedExamListFromDB.get(j).examId.equalsIgnoreCase(examIdCheck)) {
                    previouslyAttendedExamInfoList.get(i).setPreviouslyAttended(true);
                    previouslyAttendedExamInfoList.get(i).setSpentTimeInMillis(attemptedExamListFromDB.get(j).timeSpent);
                }
            }
        }
    }


    private void getExamListFromDB() {
        // Room rejects queries on the main thread unless that is explicitly allowed, so the query
        // runs on a separate thread; the server's list is asked for once the stored attempts are in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The DAO call blocks this worker thread; attemptedExamListFromDB may be empty but
                // must be assigned before getMyExamList runs.
                attemptedExamListFromDB = AppDatabase.getDatabase(getApplicationContext()).examDao().getAllExams();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMyExamList();
                    }
                });
            }
        }).start();
    }

    private void getMyExamList() {
        // The relative path is resolved against the base URL from Preferences; userId is null if
        // "USERID" was never stored.
        Call<ResponseBody> responseBodyCall = webInterface.getStudentExamList("index.php?mobile/student_exam_list", userId);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; the user sees no message and the list stays
                // empty.
                Log.d(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "onResponse: " + response.body());
                // Retrofit gives a null body for non-2xx replies, so HTTP errors also end in "No
                // Exams found".
                if (response != null && response.body() != null) {
                    try {
                        // The body can be read only once. Gson fills a List type with an ArrayList
                        // by default, which is what lets the result be assigned to ArrayList.
                        ArrayList<OnlineExamInfo> examList = gson.fromJson(response.body().string(),
                                new TypeToken<List<OnlineExamInfo>>() {
                                }.getType());

                        // check if previously attended
                        if (examList != null && !examList.isEmpty()) {
                            // An empty or null list falls through without showing noExamsText.
                            checkIfPreviouslyAttended(examList);

                            // getMyExamList runs once per onCreate, so the adapter is normally
                            // created here with the parsed list.
                            if (adapter == null) {
                                adapter = new OnlineExamRecyclerAdapter(examList, ExamListActivity.this);
                                examRecyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ExamListActivity.this, "No Exams found", Toast.LENGTH_SHORT).show();
                    noExamsText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Retrofit's builder throws if the base URL does not end in "/", so the stored URL must have
     * that form.
     */
    private void initRetrofit() {
        OkHttpClient defaultHttpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(pref.getUrl())
                .client(defaultHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        webInterface = retrofit.create(WebInterface.class);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        toolbar = findViewById(R.id.toolbar);
        examRecyclerView = findViewById(R.id.examRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        examRecyclerView.setLayoutManager(linearLayoutManager);
        appbar = findViewById(R.id.appbar);
        noExamsText = findViewById(R.id.noExamsText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_exam_list);

        pref = new Preferences(this);
        // The user id comes from a named SharedPreferences file, while the server URL comes from
        // the Preferences helper.
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        userId = preferences.getString("USERID", null);

        gson = new Gson();

        initView();
        // Must run before getExamListFromDB, because getMyExamList uses webInterface as soon as
        // the database load ends.
        initRetrofit();

        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar was called with
        // the toolbar just before.
        getSupportActionBar().setTitle("My Tests");
        previouslyAttendedExamIds = new ArrayList<>();

        getExamListFromDB();
    }
}
