/*
 * Fetches and shows one online exam's mark and pass/fail result for the logged-in student, and
 * links to the answer view. onCreate reads the exam id, name and spent time from the extras and
 * the user id from SharedPreferences. It then builds the Retrofit interface and calls
 * getExamResult, which shows a progress dialog until the reply arrives and reveals the result
 * views only after a full parse. The back button returns to the previous screen, and the other
 * button opens QuestionActivity for the same exam.
 */
package com.pelraria.csi.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.WebInterface;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ExamResultActivity extends AppCompatActivity {
    protected TextView marksTextView, resultTextView;
    protected LinearLayout resultLayout;
    ProgressDialog progressDialog;
    String examCode;
    private Button prevButton, nextButton;
    private String examName;
    private long spentTime;
    private WebInterface webInterface;
    private Preferences pref;
    private String userId;
    private SharedPreferences preferences;

    /**
     * Expects JSON such as {"result":{"obtained_mark":"8","result":"pass"}}, which shows "Marks
     * obtained:8" with the pass background.
     */
    private void getExamResult(String examId, String userId) {
        progressDialog.setTitle("Getting Results...");
        progressDialog.show();
        Call<ResponseBody> responseBodyCall = webInterface.getExamResult("index.php?mobile/online_exam_result", examId, userId);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ExamResultActivity.this, "Unable to fetch result", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A missing body, a missing key or bad JSON throws inside the try and lands in the
                // catch, so the result views are never made visible and no message is shown.
                if (response != null) {
                    progressDialog.dismiss();
                    try {
                        String responseString = response.body().string();

                        if (!responseString.isEmpty()) {
                            JSONObject jsonObject = new JSONObject(responseString);
                            String mark = jsonObject.getJSONObject("result").getString("obtained_mark");
                            String result = jsonObject.getJSONObject("result").getString("result");

                            // org.json's getString turns a JSON null into the text "null", so a
                            // mark not yet set is caught here.
                            if(mark.equalsIgnoreCase("null")){
                                Toast.makeText(ExamResultActivity.this, "Unable to fetch result", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            marksTextView.setText("Marks obtained:" + mark);
                            resultTextView.setText(result);

                            // Only "fail", ignoring case, gets the fail background; every other
                            // result text gets the pass background.
                            if (result.equalsIgnoreCase("fail")) {
                                resultTextView.setBackgroundResource(R.drawable.fail_background);
                            } else {
                                resultTextView.setBackgroundResource(R.drawable.pass_background);
                            }

                            marksTextView.setVisibility(View.VISIBLE);
                            resultTextView.setVisibility(View.VISIBLE);
                            resultLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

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
        marksTextView = findViewById(R.id.marksTextView);
        resultTextView = findViewById(R.id.resultTextView);
        prevButton = findViewById(R.id.btnExamListResult);
        nextButton = findViewById(R.id.btnExamQuestionResult);
        resultLayout = findViewById(R.id.resultLayout);
    }

    /**
     * Sends "submitted" as true and a spent time of 0 along with the exam id and name to
     * QuestionActivity.
     */
    final void viewAnswerResponse(String examId) {
        Intent intent = new Intent(ExamResultActivity.this, QuestionActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("spent_time", 0);
        intent.putExtra("submitted", true);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_exam_result);

        initView();

        progressDialog = new ProgressDialog(this);

        // Without extras, examCode stays null and the result request is still sent with it.
        if (getIntent().getExtras() != null && !getIntent().getExtras().isEmpty()) {
            examCode = getIntent().getExtras().getString("exam_id");
            examName = getIntent().getStringExtra("exam_name");
            spentTime = getIntent().getLongExtra("spent_time", 0L);
        }

        pref = new Preferences(this);
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        userId = preferences.getString("USERID", null);

        // Must follow the creation of pref, which supplies the base URL, and come before
        // getExamResult uses webInterface.
        initRetrofit();

        getExamResult(examCode, userId);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewAnswerResponse(examCode);
            }
        });
    }
}
