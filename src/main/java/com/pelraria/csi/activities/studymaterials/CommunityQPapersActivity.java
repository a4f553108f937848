/*
 * Lets the user pick a subject, fetches the question papers for that subject and the current
 * class, and opens a chosen paper in the PDF viewer. onCreate binds the views, builds the grid
 * adapter and the spinner listener, sets up the Retrofit interface and then requests the subjects.
 * The subjects response replaces the spinner's adapter with a prompt row followed by the subject
 * names. Choosing a subject row sets mSubjectId and calls getQuestionPapers, which hands the
 * parsed papers to the grid adapter. A tap on a paper stores its url and filename in fields, so
 * the permission callback can finish the download if storage permission had to be asked for first.
 */
package com.pelraria.csi.activities.studymaterials;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.PDFActivity;
import com.pelraria.csi.adapters.PelrariaFilesAdapter;
import com.pelraria.csi.adapters.PelrariaFilesAdapter.Downloader;
import com.pelraria.csi.datamodels.Chapter;
import com.pelraria.csi.datamodels.QuestionPaper;
import com.pelraria.csi.datamodels.StudyMaterial.Documents;
import com.pelraria.csi.datamodels.VideoSubject;
import com.pelraria.csi.utils.AppConstants;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.WebInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements Downloader so the grid adapter, which receives this activity in init, can report taps
 * on a paper through onFileDownloadItemClick.
 */
public class CommunityQPapersActivity extends AppCompatActivity implements Downloader {
    private static final String TAG = CommunityQPapersActivity.class.getSimpleName();
    RecyclerView mRvQuestionPapers;
    Button mBtnView;
    AppCompatSpinner mSpSubjects;
    TextView mTvNoData;
    PelrariaFilesAdapter mPelrariaFilesAdapter;
    private String[] mSubjectsArray, mChapterArray;
    /**
     * Holds "0" until a subject row is chosen, then the chosen subject's id, which
     * getQuestionPapers sends with classId.
     */
    String mSubjectId = "0";
    private WebInterface webInterface;
    private SharedPreferences preferences;

    ProgressDialog progressDialog;
    private DownloadManager downloadManager;
    private Preferences pref;
    /**
     * Set in onFileDownloadItemClick and read again in onRequestPermissionsResult, so a download
     * delayed by a permission prompt still knows which paper to open.
     */
    private String url;
    /**
     * Filled in init from the stored class id, or "10" for a registered user, and sent with both
     * the subjects and the question-paper requests.
     */
    private String classId = "";
    private String authKey;
    private String loginType;
    private List<Documents> documentsArrayList = new ArrayList<>();
    ArrayList<QuestionPaper> mQuestionPapers = new ArrayList<>();
    ArrayList<VideoSubject> mSubjectList = new ArrayList<>();
    private ArrayList<Chapter> mChapterList = new ArrayList<>();
    /**
     * Built from the paper's id, class id and timestamp; used both as the fallback file path and
     * as part of the viewer's file name.
     */
    private String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_notes);
        System.out.println("CommunityQPapersActivity.onCreate");
        bindViews();
        // The order matters: init uses the views found by bindViews, initRetrofit reads the
        // preferences opened in init, and getSubjects needs webInterface, classId and
        // progressDialog to exist.
        init();
        initToolbar();
        initRetrofit();
        getSubjects();
    }

    /**
     * Opens the file in PDFActivity rather than downloading it here. Only spaces are encoded, so
     * "a b.pdf" becomes "a%20b.pdf" while other characters pass through unchanged. The file name
     * is prefixed with "schoolqpapers".
     */
    private void download(String url, String title, String ext) {
        String encodedUrl = url.replaceAll(" ", "%20");

        Intent intent = new Intent(this, PDFActivity.class);
        intent.putExtra("studymaterail_url", encodedUrl);
        intent.putExtra("fileName", ("schoolqpapers" + title));
        intent.putExtra("filetype", ext);
        startActivity(intent);
        overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }

    /**
     * Shows a modal message whose Ok button only dismisses it. Every error path in the two request
     * callbacks uses it.
     */
    final void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The ids come from the lecture-notes layout that this activity reuses.
     */
    private void bindViews() {
        mRvQuestionPapers = findViewById(R.id.rv_attendance);
        mBtnView = findViewById(R.id.btn_lecn_submit);
        mSpSubjects = findViewById(R.id.sp_select_subject);
        mTvNoData = findViewById(R.id.tv_lec_no_data);
    }

    private void init() {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        pref = new Preferences(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Papers are laid out three per row.
        mRvQuestionPapers.setLayoutManager(new GridLayoutManager(CommunityQPapersActivity.this, 3));
        // The adapter starts with the empty mQuestionPapers list and gets the results later
        // through add.
        mPelrariaFilesAdapter = new PelrariaFilesAdapter(CommunityQPapersActivity.this, mQuestionPapers, this);
        mRvQuestionPapers.setAdapter(mPelrariaFilesAdapter);
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        try {
            // The stored class id for question papers is the default. When a user id is stored and
            // the login type is "Registered User", it is replaced with "10".
            classId = pref.getVideoClassId(AppConstants.PELRARIA_QPAPERS);
            String userId = preferences.getString("USERID", null);
            if (userId != null) {

                // This local variable shadows the loginType field, which is assigned separately a
                // few lines below.
                String loginType = preferences.getString("LOGINTYPE", null);
                if (loginType.equalsIgnoreCase("Registered User")) {
                    classId = "10";
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Both fields default to an empty string when the keys are absent.
        authKey = preferences.getString("AUTHKEY", "");
        loginType = preferences.getString("LOGINTYPE", "");

        // Until subjects arrive, the spinner shows the static resource list. getSubjects later
        // swaps in an adapter built from the server's list.
        mSubjectsArray = getResources().getStringArray(R.array.video_subject_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mSubjectsArray);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        mSpSubjects.setAdapter(adapter);
        mSpSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The prompt row hides the grid and shows the no-data text without sending a
                // request, as does a row of the resource list while no subjects have arrived.
                if (position == 0 || position > mSubjectList.size()) {
                    mRvQuestionPapers.setVisibility(View.GONE);
                    mTvNoData.setVisibility(View.VISIBLE);
                    return;
                } else {
                    mRvQuestionPapers.setVisibility(View.VISIBLE);
                }
                // Row 0 is the prompt, so rows are shifted by one. For example, position 2 maps to
                // mSubjectList index 1, the second subject.
                mSubjectId = mSubjectList.get(position - 1).getSubjectId();
                getQuestionPapers();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initRetrofit() {
        // Starts from the base URL kept in Preferences. A stored user id with the "Registered
        // User" login type switches it to the fixed registration address.
        String baseurl = pref.getUrl();
        String userId = preferences.getString("USERID", null);
        if (userId != null) {

            String loginType = preferences.getString("LOGINTYPE", null);
            if (loginType.equalsIgnoreCase("Registered User")) {
                baseurl = "https://register.example/register/";
            }
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        webInterface = new Retrofit.Builder()
                .baseUrl(baseurl).client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create()).build().create(WebInterface.class);
    }

    /**
     * The default title is cleared so that only the custom TextView inside the toolbar shows a
     * title. The up arrow it enables is handled in onOptionsItemSelected.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText("Exam Papers");
    }

    /**
     * Shows the non-cancelable progress dialog, which blocks input until a callback dismisses it.
     * It then enqueues the request with classId and mSubjectId. Retrofit runs the callbacks on the
     * main thread, so they can touch the views directly.
     */
    final void getQuestionPapers() {
        progressDialog.show();

        Call<ResponseBody> qPapersCall = webInterface.viewCommunityQuestionPapers(
                "https://portal.example/video/index.php?mobile/question_papers/", classId, mSubjectId);
        qPapersCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CommunityQPapersActivity.onResponse");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    Gson gson = new Gson();
                    try {
                        // string() reads the whole body at once and can throw IOException, which
                        // is handled by the outer catch.
                        String jsonData = response.body().string();
                        try {
                            JSONObject obj = new JSONObject(jsonData);
                            // The papers sit under the key "0" of the top-level object. If that
                            // key is missing, a JSONException is thrown and the error dialog is
                            // shown.
                            JSONArray jsonArray = obj.getJSONArray("0");

                            // Gson needs the TypeToken to know the list's element type, since
                            // generic types are erased at runtime.
                            mQuestionPapers = gson.fromJson(jsonArray.toString(), new TypeToken<List<QuestionPaper>>() {
                            }.getType());
                            // An empty array still reaches the adapter, but the no-data text is
                            // shown.
                            if (mQuestionPapers.size() > 0) {
                                mTvNoData.setVisibility(View.GONE);
                            } else {
                                mTvNoData.setVisibility(View.VISIBLE);
                            }
                            mPelrariaFilesAdapter.add(mQuestionPapers);
                            System.out.println("" + mQuestionPapers.size());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mTvNoData.setVisibility(View.VISIBLE);
                            showMessageDialog("Unknown error occurred.");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        mTvNoData.setVisibility(View.VISIBLE);
                        showMessageDialog("Unknown error occurred.");
                    }
                } else {
                    // Retrofit leaves body() null for a non-2xx status, so HTTP errors end up in
                    // this branch.
                    showMessageDialog("Unknown error occurred.");
                    mTvNoData.setVisibility(View.VISIBLE);
                }
            }

            // Reached when the request could not be sent or its response could not be read. The
            // dialog is dismissed so the screen does not stay blocked.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("ViewLectureNotesActivity.onFailure");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mTvNoData.setVisibility(View.VISIBLE);
                showMessageDialog("Unable to process you requesst.");
            }
        });
    }

    /**
     * Fetches the subjects for classId, found under the "subjects" key. If the list is empty, the
     * spinner keeps the resource list, and the listener's size check stops those rows from sending
     * requests.
     */
    private void getSubjects() {
        progressDialog.show();
        Call<ResponseBody> subjectsCall = webInterface.getSubjects(
                "https://portal.example/video/index.php?mobile/get_subjects/", classId);
        subjectsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CommunityQPapersActivity.onResponse");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    Gson gson = new Gson();
                    try {
                        String jsonData = response.body().string();
                        try {
                            JSONObject obj = new JSONObject(jsonData);
                            JSONArray jsonArray = obj.getJSONArray("subjects");
                            mSubjectList = gson.fromJson(jsonArray.toString(), new TypeToken<List<VideoSubject>>() {
                            }.getType());
                            if (mSubjectList.size() > 0) {
                                ArrayList<String> subjectArray = new ArrayList<>();
                                // The prompt goes first so that each subject sits at its list
                                // index plus one, which matches the position - 1 lookup in the
                                // spinner listener.
                                subjectArray.add(getResources().getString(R.string.select_subject_prompt));
                                for (int i = 0; i < mSubjectList.size(); i++) {
                                    subjectArray.add(mSubjectList.get(i).getName());
                                }
                                ArrayAdapter<String> subjAdapter = new ArrayAdapter<>(CommunityQPapersActivity.this, android.R.layout.simple_spinner_item, subjectArray);
                                subjAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                mSpSubjects.setAdapter(subjAdapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessageDialog("Unknown error occurred.");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showMessageDialog("Unknown error occurred.");
                    }
                } else {
                    showMessageDialog("Unknown error occurred.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("ViewLectureNotesActivity.onFailure");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showMessageDialog("Unable to process you requesst.");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen, just as the back key does.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFileDownloadItemClick(QuestionPaper paper) {
        // The three values are joined with no separator. For example, id "5", class "3" and
        // timestamp "170" give "53170".
        filename = paper.getQuestionPaperId() + paper.getClassId() + paper.getTimestamp();
        // A non-empty url from the server takes priority. Otherwise the path is built under the
        // stored base URL's question-paper uploads folder.
        if (paper.getUrl() != null && !paper.getUrl().isEmpty()) {
            url = paper.getUrl();
        } else {
            url = pref.getUrl() + "/uploads/question_papers/" + filename;
        }

        // When permission is not yet granted, haveStoragePermission asks for it and returns false.
        // The download then happens in onRequestPermissionsResult, using the url and filename
        // stored above.
        if (haveStoragePermission()) {
            download(url, filename, "pdf");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is ever requested, so the first result decides. A denial or a
        // cancelled prompt, which gives an empty array, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download(url, filename, "pdf");

        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling closes the activity, and the exit transition is replaced with
        // this screen's own animation pair.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

    /**
     * Returns true when write access is already granted or the device is below API 23. Otherwise
     * it starts the system prompt with request code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error", "You have permission");
                return true;
            } else {
                Log.e("Permission error", "You have asked for permission");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { // runtime permissions only exist from API level 23
            Log.e("Permission error", "You already have the permission");
            return true;
        }
    }
}
