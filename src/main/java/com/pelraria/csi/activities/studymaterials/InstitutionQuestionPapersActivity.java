/*
 * Lets a user pick a subject and list that subject's question papers for the stored class and
 * section, then open a chosen paper in PDFActivity. onCreate wires the views. init then reads
 * class, section and credentials from shared preferences and asks ServerManager for the subject
 * list. The reply arrives in requestFinished and fills the spinner behind a placeholder first
 * entry. initRetrofit must follow init because it needs pref for the base URL, and the View button
 * then calls getQuestionPapers through the Retrofit interface. Tapping a paper stores its URL and
 * file name in fields, so the download can resume from onRequestPermissionsResult if storage
 * permission had to be asked for.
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
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.PDFActivity;
import com.pelraria.csi.adapters.QuestionPaperAdapter;
import com.pelraria.csi.adapters.SubjectListAdapter;
import com.pelraria.csi.datamodels.QuestionPaper;
import com.pelraria.csi.datamodels.StudyMaterial.Documents;
import com.pelraria.csi.datamodels.SubjectInfo;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.ServerManager;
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

public class InstitutionQuestionPapersActivity extends AppCompatActivity implements QuestionPaperAdapter.Downloader, ServerManager.ServerResponseHandler {
    private static final String TAG = "InstitutionQuestionPapersActivity";
    ProgressDialog progressDialog;
    private RecyclerView mRvQuestionPapers;
    private String authKey, loginType;
    /**
     * Tags the subject-list request so that requestFinished can recognise its reply by request
     * code.
     */
    private final int GET_SUBJECT_LIST_REQUEST = 1001;
    private ServerManager serverManager;
    private Spinner mSpSubjects;
    private SubjectListAdapter adapter;
    private Button mBtnView;
    private DownloadManager downloadManager;
    private WebInterface webInterface;
    private Preferences pref;
    /**
     * Both keep their default of 1 when the stored class id cannot be parsed in init.
     */
    private int classId = 1, sectionId = 1;
    /**
     * Empty means no subject chosen yet; the View button will not load papers until the spinner
     * listener sets a real id here.
     */
    String subjectId = "";
    private List<Documents> documentsArrayList = new ArrayList<>();
    List<SubjectInfo> subjectList = new ArrayList<>();
    /**
     * Hold the last tapped paper's address and name, because a permission prompt interrupts the
     * tap and onRequestPermissionsResult needs them to start the download afterwards.
     */
    private String url, filename;
    QuestionPaperAdapter mQuestionPaperAdapter;
    ArrayList<QuestionPaper> mQuestionPapers = new ArrayList<>();

    private void bindViews() {
        mRvQuestionPapers = findViewById(R.id.rv_events);
        mSpSubjects = findViewById(R.id.sp_subjects);
        mBtnView = findViewById(R.id.btn_view);

        adapter = new SubjectListAdapter(InstitutionQuestionPapersActivity.this, subjectList);

        mSpSubjects.setAdapter(adapter);
        mSpSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder entry with an empty id, added in requestFinished,
                // so picking it leaves the previously chosen subjectId as it was rather than
                // clearing it.
                if (position != 0) {
                    subjectId = subjectList.get(position).getSubjectId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks against the empty-string default; since picking the placeholder never
                // resets subjectId, the button keeps loading the last real subject chosen.
                if (!subjectId.equals("")) {
                    getQuestionPapers();
                } else
                    Toast.makeText(InstitutionQuestionPapersActivity.this, "Select a subject.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void download(String url, String fileName, String fileType) {
        // Only spaces are escaped, so a path like ".../my notes/Math_Paper.pdf" becomes
        // ".../my%20notes/Math_Paper.pdf"; other characters pass through unchanged.
        String encodedUrl = url.replaceAll(" ", "%20");

        Intent intent = new Intent(this, PDFActivity.class);
        intent.putExtra("studymaterail_url", encodedUrl);

        // The name is prefixed, so a paper Math_Paper.pdf reaches PDFActivity as
        // schoolqpapersMath_Paper.pdf.
        intent.putExtra("fileName", "schoolqpapers" + fileName);
        intent.putExtra("filetype", fileType);


        InstitutionQuestionPapersActivity.this.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void getQuestionPapers() {

        // Shown before the call and dismissed first thing in either callback, so the
        // non-cancelable dialog ends with the request.
        progressDialog.show();
        // Retrofit gets the full endpoint URL on each call, built from the stored server address,
        // together with the class and section from init and the subject chosen in the spinner.
        webInterface.viewQuestionPapers(pref.getUrl() + "index.php?mobile/view_question_papers/", classId, sectionId, subjectId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        System.out.println("ViewLectureNotesActivity.onFailure");
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        showMessageDialog("Unable to process you requesst.");
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        System.out.println("InstitutionQuestionPapersActivity.onResponse");
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.body() != null) {

                            Gson gson = new Gson();
                            try {
                                // A response body can be read only once, so it is read into a
                                // string before JSON parsing.
                                String jsonResponse = response.body().string();

                                try {
                                    JSONObject object = new JSONObject(jsonResponse);

                                    // Papers sit in an array under the key "0" of the top-level
                                    // object; a missing key throws JSONException and ends in the
                                    // error dialog.
                                    JSONArray jsonArray = object.getJSONArray("0");

                                    // Gson maps each array element onto a QuestionPaper; the field
                                    // is reassigned to this new list, which is then passed to the
                                    // adapter's add rather than refilling the list given to the
                                    // adapter in init.
                                    mQuestionPapers = gson.fromJson(jsonArray.toString(), new TypeToken<List<QuestionPaper>>() {
                                    }.getType());


                                    mQuestionPaperAdapter.add(mQuestionPapers);

                                    System.out.println(mQuestionPapers.size() + "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showMessageDialog("Unknown error occurred.");
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                showMessageDialog("Unknown error occurred.");
                            }
                        } else {
                            // Retrofit leaves the body null for a non-success HTTP status, so such
                            // replies end here.
                            showMessageDialog("Unknown error occurred.");
                        }
                    }
                });
    }

    /**
     * Must run after bindViews, because it configures mRvQuestionPapers. The progress dialog shown
     * here is dismissed by requestFinished or requestFailed.
     */
    private void init() {
        serverManager = new ServerManager(InstitutionQuestionPapersActivity.this);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        pref = new Preferences(this);
        progressDialog = new ProgressDialog(InstitutionQuestionPapersActivity.this);
        progressDialog.setCancelable(false);
        mRvQuestionPapers.setLayoutManager(new LinearLayoutManager(InstitutionQuestionPapersActivity.this));
        mQuestionPaperAdapter = new QuestionPaperAdapter(this, mQuestionPapers, this);
        mRvQuestionPapers.setAdapter(mQuestionPaperAdapter);
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);

        try {
            // With no CLASSID stored, parseInt("") throws, the SECTIONID line is skipped too, and
            // both ids stay 1; a stored "7" gives classId 7 and then sectionId from SECTIONID,
            // which defaults to "1".
            classId = Integer.parseInt(prefs.getString("CLASSID", ""));
            sectionId = Integer.parseInt(prefs.getString("SECTIONID", "1"));
            System.out.println("ViewLectureNotesActivity.init " + classId);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        authKey = prefs.getString("AUTHKEY", "");
        loginType = prefs.getString("LOGINTYPE", "");

        progressDialog.show();
        // The subject list is requested by class only, with the auth key and login type read just
        // above; the reply comes back through requestFinished or requestFailed tagged with
        // GET_SUBJECT_LIST_REQUEST.
        serverManager.getSubjectList(authKey, loginType, String.valueOf(classId), GET_SUBJECT_LIST_REQUEST);
    }

    /**
     * Reads pref, so it must run after init; getQuestionPapers relies on the webInterface it
     * creates.
     */
    private void initRetrofit() {
        OkHttpClient client = new OkHttpClient();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(pref.getUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        webInterface = retrofit.create(WebInterface.class);
    }

    final void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(InstitutionQuestionPapersActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.create().show();
    }

    /**
     * Returns true at once below API 23, where storage permission is granted at install, or when
     * it is already granted; otherwise it starts the runtime request with code 1 and returns
     * false, leaving onRequestPermissionsResult to finish the download.
     */
    public boolean haveStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error", "You have permission");
                return true;
            } else {
                Log.e("Permission error", "You have asked for permission");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.e("Permission error", "You already have the permission");
            return true;
        }
    }

    @Override
    public void imageDownloaded(Bitmap bitmap, int pos) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Slides in the opposite direction to the transition used when opening PDFActivity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_papers);
        System.out.println("InstitutionQuestionPapersActivity.onCreate");
        bindViews();
        init();
        // Order matters: bindViews must come before init, which creates the pref that initRetrofit
        // reads.
        initRetrofit();
    }

    @Override
    public void onFileDownloadItemClick(QuestionPaper questionPaper) {
        // Spaces in the server file name become underscores, so "Math Paper.pdf" is fetched from
        // the stored server address plus /uploads/question_papers/Math_Paper.pdf.
        filename = questionPaper.getFileName().replace(" ", "_");
        url = pref.getUrl() + "/uploads/question_papers/" + filename;

        if (haveStoragePermission())
            download(url, filename, "pdf");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked: any callback whose first result is granted downloads
        // the paper stored by the last tap.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download(url, filename, "pdf");
        }
    }

    @Override
    public void requestFailed(String response, int requestCode) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // The subject list is the only ServerManager request this class makes, so the message
        // names it whatever the request code.
        showMessageDialog("Failed to load subject list");
    }

    @Override
    public void requestFinished(String response, int requestCode) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (requestCode == GET_SUBJECT_LIST_REQUEST) {
            JSONArray arr = null;
            try {
                // If the reply is not a JSON array, arr stays null, the loop below is skipped and
                // the spinner shows only the placeholder.
                arr = new JSONArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            subjectList.clear();

            // Placeholder at index 0 with an empty id; the spinner listener skips position 0 and
            // the View button treats an empty id as no choice.
            subjectList.add(new SubjectInfo("", "Subject", "Teacher"));
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject obj = null;
                try {
                    obj = arr.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String name = obj.optString("name");
                String teacherName = obj.optString("teacher_name");
                String subjectID = obj.optString("subject_id");
                subjectList.add(new SubjectInfo(subjectID, name, teacherName));
            }
            // subjectList is the list handed to SubjectListAdapter in bindViews, so it is cleared
            // and refilled in place before the adapter is notified.
            adapter.notifyDataSetChanged();
        }

    }
}
