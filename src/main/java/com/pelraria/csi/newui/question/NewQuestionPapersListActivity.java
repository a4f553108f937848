/*
 * Shows a two-column grid of exam papers fetched from a web service and opens a chosen paper in
 * the PDF viewer. onCreate binds the views, builds the helpers, then takes one of two paths. When
 * the launching intent carries a "type" extra, papers for that subject load at once. Otherwise
 * subjects are fetched into a spinner, and each pick loads that subject's papers. A tapped paper's
 * url and file name are kept in fields, so the permission callback can finish the open after the
 * user answers the storage prompt.
 */
package com.pelraria.csi.newui.question;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.PDFActivity;
import com.pelraria.csi.datamodels.Chapter;
import com.pelraria.csi.datamodels.QuestionPaper;
import com.pelraria.csi.datamodels.StudyMaterial.Documents;
import com.pelraria.csi.datamodels.VideoSubject;
import com.pelraria.csi.utils.AppConstants;
import com.pelraria.csi.utils.Preferences;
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
 * Acts as the adapter's Downloader, so taps on grid items arrive in onFileDownloadItemClick.
 */
public class NewQuestionPapersListActivity extends AppCompatActivity implements NewPelrariaFilesAdapter.Downloader {

    private static final String TAG = "NewQuestionPapersListActivity";
    ProgressDialog progressDialog;
    NewPelrariaFilesAdapter mPelrariaFilesAdapter;
    RecyclerView mRvQuestionPapers;
    private TextView pageTitleName;
    TextView mTvNoData;
    private Button mBtnView;
    private WebInterface webInterface;
    private Preferences pref;
    private String classId = "";
    private String filename;
    private String url;

    // search
    AppCompatSpinner mSpSubjects;
    private String[] mSubjectsArray;
    private String[] mChapterArray;
    /**
     * Subject id sent with each paper request; it stays "0" until a spinner pick or the "type"
     * extra replaces it.
     */
    String mSubjectId = "0";
    private List<Documents> documentsArrayList = new ArrayList<>();
    private SharedPreferences preferences;
    private String authKey;
    private String loginType;
    /**
     * Handed to the adapter in init, then replaced by a new parsed list on each successful paper
     * response before being passed to the adapter's add.
     */
    ArrayList<QuestionPaper> mQuestionPapers = new ArrayList<>();
    /**
     * Holds the subjects from the last successful getSubjects call; spinner position i maps to
     * entry i - 1, because position 0 is the prompt.
     */
    ArrayList<VideoSubject> mSubjectList = new ArrayList<>();
    private ArrayList<Chapter> mChapterList = new ArrayList<>();
    private ImageButton imageButtonBack;
    private String subjectName;
    private DownloadManager downloadManager;
    private LinearLayout toolbarLayout;
    /**
     * Set only from the "position" extra; setToolbarBackGround uses its remainder by 10.
     */
    private int position;

    /**
     * Must run before init, because init and onCreate use these fields; the back image button
     * takes the same path as the system back key.
     */
    private void bindViews() {
        mRvQuestionPapers = findViewById(R.id.rvNotes);
        mBtnView = findViewById(R.id.btnView);
        mSpSubjects = findViewById(R.id.spSubjects);
        mTvNoData = findViewById(R.id.tvNoData);
        toolbarLayout = findViewById(R.id.toolbarLayout);
        pageTitleName = findViewById(R.id.pageTitleName);
        imageButtonBack = findViewById(R.id.imageButtonBack);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    /**
     * Shows the file in PDFActivity rather than saving it. Spaces become %20, so "Unit 1.pdf" is
     * passed as "Unit%201.pdf"; no other characters are encoded. The viewer gets the name with a
     * fixed prefix and the type string as given.
     */
    private void download(String url, String name, String type) {
        String encodedUrl = url.replaceAll(" ", "%20");
        Intent intent = new Intent(NewQuestionPapersListActivity.this, PDFActivity.class);
        intent.putExtra("studymaterail_url", encodedUrl);
        intent.putExtra("fileName", "edumiaqpapers"+name);
        intent.putExtra("filetype", type);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Asynchronous: it returns at once, and the callback runs later. The request uses the class
     * and section ids from pref, not the classId field, together with the current mSubjectId.
     */
    final void getQuestionPapers() {
        progressDialog.show();

        Call<ResponseBody> call = webInterface.viewCommunityQuestionPapers(pref.getUrl() + "index.php?mobile/view_question_papers/", pref.getClassId(), mSubjectId, pref.getSectionId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CommunityQPapersActivity.onResponse");
                // The dialog is dismissed before parsing, so every branch below leaves it closed.
                if (progressDialog.isShowing()) progressDialog.dismiss();

                if (response.body() != null) {
                    Gson gson = new Gson();
                    try {
                        String result = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The list is expected under the key "0" of a top-level JSON object;
                            // if that key is missing or is not an array, a JSONException leads to
                            // the error dialog.
                            JSONArray jsonArray = jsonObject.getJSONArray("0");
                            mQuestionPapers = gson.fromJson(jsonArray.toString(), new TypeToken<List<QuestionPaper>>() {
                            }.getType());
                            if (mQuestionPapers.size() > 0) {
                                mTvNoData.setVisibility(View.GONE);
                            } else {
                                mTvNoData.setVisibility(View.VISIBLE);
                            }
                            // The no-data text is hidden or shown only by list size. An empty list
                            // still reaches the adapter.
                            mPelrariaFilesAdapter.add(mQuestionPapers);
                            System.out.println(mQuestionPapers.size() + "");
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
                    showMessageDialog("Unknown error occurred.");
                    mTvNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure lands here, not in onResponse, so it also has to
                // dismiss the progress dialog.
                System.out.println("ViewLectureNotesActivity.onFailure");
                if (progressDialog.isShowing()) progressDialog.dismiss();
                mTvNoData.setVisibility(View.VISIBLE);
                showMessageDialog("Unable to process you requesst.");
            }
        });
    }


    /**
     * Unlike the paper request, this one expects a bare JSON array at the top level.
     */
    private void getSubjects() {
        progressDialog.show();

        Call<ResponseBody> call = webInterface.getSubjects(pref.getUrl() + "/index.php?mobile/get_subject_of_class/", pref.getClassId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CommunityQPapersActivity.onResponse");
                if (progressDialog.isShowing()) progressDialog.dismiss();

                if (response.body() != null) {
                    Gson gson = new Gson();
                    try {
                        String result = response.body().string();
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            mSubjectList = gson.fromJson(jsonArray.toString(), new TypeToken<List<VideoSubject>>() {
                            }.getType());
                            // An empty subject list leaves the placeholder adapter from init in
                            // place, so any pick then falls into the no-data branch of the
                            // selection listener.
                            if (mSubjectList.size() > 0) {
                                List<String> subjectNames = new ArrayList<>();
                                // The prompt goes first, so spinner position i lines up with
                                // mSubjectList.get(i - 1).
                                subjectNames.add(getResources().getString(R.string.select_your_subject));

                                for (int i = 0; i < mSubjectList.size(); i++) {
                                    subjectNames.add(mSubjectList.get(i).getName());
                                }

                                ArrayAdapter dataAdapter = new ArrayAdapter<>(NewQuestionPapersListActivity.this, android.R.layout.simple_spinner_item, subjectNames);
                                dataAdapter.setDropDownViewResource(R.layout.wibmo_spinner_drop_down);
                                // Replacing the adapter swaps out the resource list set in init;
                                // the selection listener from init stays attached.
                                mSpSubjects.setAdapter(dataAdapter);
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
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showMessageDialog("Unable to process you requesst.");
            }
        });
    }


    /**
     * Must run after bindViews. It creates pref and preferences, which initRetrofit reads, and the
     * progress dialog that both network calls show. The dialog cannot be cancelled, so it stays up
     * until a callback dismisses it.
     */
    private void init() {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        pref = new Preferences(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        mRvQuestionPapers.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter gets this activity twice, once as the Context and once as the Downloader
        // that receives taps.
        mPelrariaFilesAdapter = new NewPelrariaFilesAdapter(this, mQuestionPapers, this);
        mRvQuestionPapers.setAdapter(mPelrariaFilesAdapter);


        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);

        try {
            // For a stored user whose login type is "Registered User", ignoring case, the stored
            // class id is replaced by the fixed "10". Only a NumberFormatException from this block
            // is caught; classId then keeps whatever value it held.
            classId = pref.getVideoClassId(AppConstants.PELRARIA_QPAPERS);

            if (preferences.getString("USERID", null) != null) {
                if (preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User")) {
                    classId = "10";
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        // Missing keys give empty strings here, not null.
        authKey = preferences.getString("AUTHKEY", "");

        loginType = preferences.getString("LOGINTYPE", "");

        // Placeholder entries shown until getSubjects supplies the real names.
        mSubjectsArray = getResources().getStringArray(R.array.search_subject);
        ArrayAdapter dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mSubjectsArray);
        dataAdapter.setDropDownViewResource(R.layout.wibmo_spinner_drop_down);
        mSpSubjects.setAdapter(dataAdapter);
        mSpSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the prompt, so no request is made and only the no-data text shows;
                // so does an entry of the resource list while no subjects have arrived.
                if (i == 0 || i > mSubjectList.size()) {
                    mRvQuestionPapers.setVisibility(View.GONE);
                    mTvNoData.setVisibility(View.VISIBLE);
                } else {
                    mRvQuestionPapers.setVisibility(View.VISIBLE);
                    // Only reached for 1 <= i <= size. For example, i = 2 selects the second
                    // subject, at index 1.
                    mSubjectId = mSubjectList.get(i - 1).getSubjectId();
                    getQuestionPapers();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * The base URL is taken from pref. For a stored user whose login type is "Registered User",
     * ignoring case, a fixed registration base replaces it. Retrofit needs a base URL that ends in
     * "/", and the fixed one does. Must run after init and before any call that uses webInterface.
     */
    private void initRetrofit() {
        String baseUrl;
        baseUrl = pref.getUrl();

        if (preferences.getString("USERID", null) != null) {
            if (preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User")) {
                baseUrl = "https://school-portal.example/register/";
            }
        }

        OkHttpClient okHttpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        webInterface = retrofit.create(WebInterface.class);
    }

    /**
     * The action bar title is cleared so that only the custom toolbarText view shows the heading.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView toolbarTextTv = toolbar.findViewById(R.id.toolbarText);
        toolbarTextTv.setText("Exam Papers");
    }


    /**
     * Colour comes from the last decimal digit of position. For example, 13 % 10 = 3 gives the
     * fourth colour, while 6, 8 and 9 fall through to the default. A negative position gives a
     * negative remainder and also takes the default.
     */
    private void setToolbarBackGround() {
        switch (position % 10) {
            case 0:
                toolbarLayout.setBackgroundColor(Color.parseColor("#f36889"));
                break;
            case 1:
                toolbarLayout.setBackgroundColor(Color.parseColor("#fb8943"));
                break;
            case 2:
                toolbarLayout.setBackgroundColor(Color.parseColor("#0faddd"));
                break;
            case 3:
                toolbarLayout.setBackgroundColor(Color.parseColor("#7cbc0e"));
                break;
            case 4:
                toolbarLayout.setBackgroundColor(Color.parseColor("#14dece"));
                break;
            case 5:
                toolbarLayout.setBackgroundColor(Color.parseColor("#dc433e"));
                break;
            case 7:
                toolbarLayout.setBackgroundColor(Color.parseColor("#5848bb"));
                break;
            default:
                toolbarLayout.setBackgroundColor(Color.parseColor("#5848bb"));
        }

        // subjectName comes from the SUBJECT_NAME extra and may be null, which leaves the title
        // empty.
        pageTitleName.setText(subjectName);
    }

    /**
     * The "Ok" button has no listener, so pressing it only closes the dialog.
     */
    final void showMessageDialog(final String message) {
        //create alert dialog builder
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        //set message
        dialog.setMessage(message);

        //positive button
        dialog.setPositiveButton("Ok", null);

        //show dialog
        dialog.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelraria_files_list);

        System.out.println("CommunityQPapersActivity.onCreate");

        bindViews();
        init();
        initToolbar();
        // Must run after init, which creates pref and preferences, and before the requests below,
        // which use webInterface. bindViews must run before init, because init uses
        // mRvQuestionPapers and mSpSubjects.
        initRetrofit();

        // getExtras() is dereferenced directly, so this activity expects to be started with
        // extras.
        if (getIntent().getExtras().get("type") != null) {
            mTvNoData.setVisibility(View.GONE);
            mSpSubjects.setVisibility(View.GONE);
            mRvQuestionPapers.setVisibility(View.VISIBLE);

            //showing particular type documents only
            mSubjectId = (String) getIntent().getExtras().get("type");
            // Cast to Integer and unboxed into an int, so the launcher must supply "position" as
            // an Integer whenever it supplies "type".
            position = (Integer) getIntent().getExtras().get("position");
            subjectName = (String) getIntent().getExtras().get("SUBJECT_NAME");
            setToolbarBackGround();
            getQuestionPapers();

        } else {
            getSubjects();
        }
    }

    /**
     * On API 23 and up, a missing grant triggers the system prompt with request code 1 and returns
     * false. The answer then arrives in onRequestPermissionsResult. Below API 23, permissions are
     * granted at install, so it returns true.
     */
    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error", "You have permission");
                return true;
            } else {
                Log.e("Permission error", "You have asked for permission");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //runtime permissions are not needed below api level 23
            Log.e("Permission error", "You already have the permission");
            return true;
        }
    }

    @Override
    public void onFileDownloadItemClick(QuestionPaper questionPaper) {
        // filename and url are stored in fields, not passed along, because
        // onRequestPermissionsResult needs them after the asynchronous permission prompt.
        filename = questionPaper.getFileName();
        // A non-empty url on the paper is used as is. Otherwise the url is built from the pref
        // base. For example, base B and file "a.pdf" give B + "uploads/question_papers/a.pdf".
        url = (questionPaper.getUrl() != null && !questionPaper.getUrl().isEmpty()) ? questionPaper.getUrl() :
                pref.getUrl() + "uploads/question_papers/" + filename;

        if (haveStoragePermission()) {
            download(url, filename, "pdf");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The exit animation is applied after finish so that it replaces the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.animation_shrink, R.anim.slide_out_right);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download(url, filename, "pdf");
        }
    }
}
