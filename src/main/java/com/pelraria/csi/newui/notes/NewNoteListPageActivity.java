/*
 * Shows a three-column grid of lecture notes for one subject and opens a chosen note in
 * PDFActivity. onCreate binds views, sets up the toolbar, adapters and preferences, then builds
 * the Retrofit client. If the launching intent carries a subject id under "type", that subject's
 * notes load at once; otherwise the subject list is fetched into a spinner whose selection
 * triggers the load. Notes are parsed with Gson, stamped with the server's base URL and handed to
 * the adapter. A note click arrives through the adapter's Downloader callback, and the url and
 * filename fields carry it across a storage-permission request to onRequestPermissionsResult.
 */
package com.pelraria.csi.newui.notes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.PDFActivity;
import com.pelraria.csi.datamodels.LectureNote;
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

public class NewNoteListPageActivity extends AppCompatActivity
        implements NewPelrariaNotesAdapter.Downloader {

    private static final String TAG = "NewNoteListPageActivity";
    RecyclerView mRvNotes;
    NewPelrariaNotesAdapter mLectureNoteAdapter;
    ProgressDialog progressDialog;
    AppCompatSpinner mSpSubjects;
    TextView mTvNoData;
    /**
     * Index passed in the intent extra "position"; it picks the toolbar colour in
     * setToolbarBackGround.
     */
    private int position;
    private String classId = "0";
    /**
     * Subject id sent with each notes request; "0" until the intent or the subject spinner sets
     * it.
     */
    String mSubjectId = "0";
    private int sectionId = 1;
    private AppCompatSpinner mSpChapters;
    private String subjectName;
    private String[] mSubjectsArray;
    private String[] mChapterArray;
    private LinearLayout toolbarLayout;
    private  TextView pageTitleName;

    ArrayList<LectureNote> mLectureNotes = new ArrayList<>();
    ArrayList<VideoSubject> mSubjectList = new ArrayList<>();

    private WebInterface webInterface;

    private Preferences pref;
    private SharedPreferences preferences;

    String mChapterNameArray[];
    private ImageButton imageButtonBack;

    /**
     * Holds the last server base URL, or the full file URL of the clicked note, so the permission
     * callback can reuse it.
     */
    String url;
    private String filename;


    /**
     * Must run before init and initToolbar, since both use the views found here.
     */
    private void bindViews() {

        mRvNotes = findViewById(R.id.tv_notes);
        mSpSubjects = findViewById(R.id.spSubjects);
        mTvNoData = findViewById(R.id.tv_nodata);
        mSpChapters = findViewById(R.id.spChapter);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        pageTitleName = findViewById(R.id.page_title_name);
        imageButtonBack = findViewById(R.id.toolbar_back_btn);

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }






    /**
     * Loads notes for mSubjectId from the class and section stored in preferences, showing the
     * blocking progress dialog until either callback dismisses it.
     */
    final void getLectureNotes() {
        progressDialog.show();
        webInterface.viewCommunityNotes(pref.getUrl() + "index.php?mobile/view_lecture_notes/", pref.getClassId(), mSubjectId, pref.getSectionId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CommunityNotesActivity.onResponse");

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A null body means no usable payload, such as a non-success HTTP status, so the
                // empty-state text is shown instead of the grid.
                if (response.body() == null) {
                    showMessageDialog("Unknown error occurred.");
                    mTvNoData.setVisibility(View.VISIBLE);

                    return;
                }

                Gson mGson = new Gson();

                try {
                    final String strResponse = response.body().string();

                    try {
                        JSONObject resObj = new JSONObject(strResponse);
                        // The response is a JSON object whose "0" key holds the notes array and
                        // whose "url" key holds the base URL for their files.
                        JSONArray array = resObj.getJSONArray("0");



                        url = resObj.optString("url");
                        mLectureNotes = mGson.fromJson(array.toString(), new TypeToken<ArrayList<LectureNote>>() {
                        }.getType());

                        for (int j = 0; j < mLectureNotes.size(); j++) {
                            mLectureNotes.get(j).setUrl(url);

                        }

                        mLectureNoteAdapter.add(mLectureNotes);
                        // The grid is shown only when at least one note came back; an empty array
                        // shows the no-data text.
                        if (mLectureNotes.size() > 0) {
                            mTvNoData.setVisibility(View.GONE);
                            mRvNotes.setVisibility(View.VISIBLE);
                        } else {
                            mTvNoData.setVisibility(View.VISIBLE);
                            mRvNotes.setVisibility(View.GONE);
                        }
                        System.out.println("ViewLectureNotesActivity.onResponse = " + mLectureNotes.size());
                    } catch (JSONException e) {
                        e.printStackTrace();

                        showMessageDialog("Unknown error occurred.");
                    }


                } catch (IOException e) {
                    e.printStackTrace();

                    showMessageDialog("Unknown error occurred.");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("CommunityNotesActivity.onFailure");

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A network failure leaves the empty-state text visible behind the error dialog.
                mTvNoData.setVisibility(View.VISIBLE);
                showMessageDialog("Unable to process you requesst.");
            }
        });
    }


    /**
     * Fetches the subjects of the stored class as a bare JSON array and, when any arrive, replaces
     * the spinner's resource-array entries with their names.
     */
    private void getSubjects() {
        progressDialog.show();

        webInterface.getSubjects(pref.getUrl() + "/index.php?mobile/get_subject_of_class/", pref.getClassId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CommunityQPapersActivity.onResponse");

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.body() == null) {
                    showMessageDialog("Unknown error occurred.");
                    return;
                }

                Gson mGson = new Gson();

                try {
                    final String strResponse = response.body().string();

                    try {
                        JSONArray array = new JSONArray(strResponse);
                        mSubjectList = mGson.fromJson(array.toString(), new TypeToken<List<VideoSubject>>() {
                        }.getType());

                        // With no subjects the adapter set in init stays, and the selection
                        // listener treats its entries as placeholders because mSubjectList is
                        // empty.
                        if (mSubjectList.size() > 0) {
                            ArrayList<String> nameList = new ArrayList<>();
                            // The placeholder takes spinner position 0, so each subject sits one
                            // position after its list index.
                            nameList.add(getResources().getString(R.string.select_subject));
                            for (int j = 0; j < mSubjectList.size(); j++) {
                                nameList.add(mSubjectList.get(j).getName());
                            }
                            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(NewNoteListPageActivity.this, android.R.layout.simple_spinner_item, nameList);
                            adapter2.setDropDownViewResource(R.layout.spinner_item);
                            mSpSubjects.setAdapter(adapter2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        showMessageDialog("Unknown error occurred.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();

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

    /**
     * Creates the preferences wrapper and the SharedPreferences instance that initRetrofit reads,
     * so it must run before initRetrofit.
     */
    private void init() {
        pref = new Preferences(this);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the dialog while a request is running.
        progressDialog.setCancelable(false);

        mRvNotes.setLayoutManager(new GridLayoutManager(this, 3));
        mLectureNoteAdapter = new NewPelrariaNotesAdapter(this, mLectureNotes, this);
        mRvNotes.setAdapter(mLectureNoteAdapter);

        preferences=getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs",
                Context.MODE_PRIVATE);
        try {

            classId = pref.getVideoClassId(AppConstants.PELRARIA_NOTES);
            // A stored USERID with LOGINTYPE "Registered User" overrides the class id read from
            // preferences.
            if(preferences.getString("USERID",null)!=null) {
                if (preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User")) {
                    classId = "10";
                }
            }

            System.out.println("CommunityNotesActivity.init " + classId);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();

            Util.forceLogout(this);
        }

        mTvNoData.setVisibility(View.VISIBLE);

        mSubjectsArray = getResources().getStringArray(R.array.subjects_array);

        // Initial spinner entries from resources, used until getSubjects replaces them.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mSubjectsArray);
        adapter2.setDropDownViewResource(R.layout.spinner_item);
        mSpSubjects.setAdapter(adapter2);
        mSpSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The placeholder, or an entry of the resource list while no subjects have
                // arrived, loads nothing.
                if (position == 0 || position > mSubjectList.size()) {
                    mRvNotes.setVisibility(View.GONE);
                    mTvNoData.setVisibility(View.VISIBLE);
                } else {
                    mRvNotes.setVisibility(View.VISIBLE);
                    mTvNoData.setVisibility(View.GONE);
                    // Position 2 maps to mSubjectList.get(1), since the placeholder occupies
                    // position 0.
                    mSubjectId = mSubjectList.get(position - 1).getSubjectId();
                    getLectureNotes();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSpChapters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 clears the adapter filter with an empty string; any other position
                // filters by the chapter name at that same index.
                if (position == 0) {
                    mLectureNoteAdapter.getFilter().filter("");
                } else {
                    mLectureNoteAdapter.getFilter().filter(mChapterNameArray[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the Retrofit client with a Gson converter; the base URL comes from preferences unless
     * a registered user is stored, in which case a fixed registration base is used.
     */
    private void initRetrofit() {

        String baseUrl = pref.getUrl();
        // This check matches the one in init, so registered users get both the fixed class id and
        // the fixed base URL.
        if(preferences.getString("USERID",null)!=null) {
            if (preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User")) {
                baseUrl = "https://school-portal.example/register/";
            }
        }

        OkHttpClient httpClient = new OkHttpClient();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(httpClient).addConverterFactory(GsonConverterFactory.create()).build();
        webInterface = retrofit.create(WebInterface.class);
    }

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.tb);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView mTvTitle = mToolbar.findViewById(R.id.tv_toolbar);
        mTvTitle.setText("Notes");
    }

    private void setToolbarBackGround() {

        // Only the last digit of position counts: 13 gives 3 and the fourth colour, digits 6 to 9
        // use the default colour, and a negative position yields a negative remainder that also
        // falls to default.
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
            default:
                toolbarLayout.setBackgroundColor(Color.parseColor("#5848bb"));
                break;
        }
        // subjectName comes from the "SUBJECT_NAME" extra, so the title is set only on the
        // direct-subject path.
        pageTitleName.setText(subjectName);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar's up arrow closes the activity without the slide animation used by
        // onBackPressed.
        if (i == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any exception from building or showing the dialog is printed and swallowed, so a failed
     * error message cannot crash the caller.
     */
    final void showMessageDialog(String message) {
        try {
            AlertDialog.Builder mAlert = new AlertDialog.Builder(this);
            mAlert.setMessage(message);
            mAlert.setPositiveButton("Ok", null);
            mAlert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_list_new_note);

        bindViews();
        initToolbar();
        init();
        // Retrofit is built after init because initRetrofit reads pref and preferences, which init
        // creates.
        initRetrofit();

        // A "type" extra means the caller already chose a subject: the spinner is hidden and the
        // extra is used as the subject id.
        if (getIntent().getExtras().get("type")!=null) {
            //show subject data
            mSpSubjects.setVisibility(View.GONE);
            mRvNotes.setVisibility(View.VISIBLE);

            mSubjectId = (String) getIntent().getExtras().get("type");
            // The "position" extra is unboxed to int here and must be present whenever "type" is.
            position = (int) getIntent().getExtras().get("position");
            subjectName = (String) getIntent().getExtras().get("SUBJECT_NAME");

            setToolbarBackGround();
            getLectureNotes();
        } else {
            getSubjects();
        }
    }


    /**
     * Below API 23 the manifest grant is enough. On newer versions a missing grant starts a
     * request with code 1 and returns false, and the result comes back in
     * onRequestPermissionsResult.
     */
    public boolean haveStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error","You have permission");
                return true;
            } else {
                Log.e("Permission error","You have asked for permission");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //you dont need to worry about these stuff below api level 23
            Log.e("Permission error","You already have the permission");
            return true;
        }
    }

    @Override
    public void onFileDownloadItemClick(LectureNote lectureNote)
    {

        // Stored in fields before the permission check so that, if a request is needed,
        // onRequestPermissionsResult can open the same note.
        filename = lectureNote.getFile();
        url = lectureNote.getUrl()+filename;
         if(haveStoragePermission()){
             url = url.replaceAll(" ", "%20");

             Intent intent = new Intent(NewNoteListPageActivity.this, PDFActivity.class);
             intent.putExtra("studymaterail_url", url);
             // The saved file name is prefixed with class and section ids, for example "5_2"
             // followed by the note's file name.
             intent.putExtra("fileName", pref.getClassId() + "_" + pref.getSectionId() + filename);
             intent.putExtra("filetype", "pdf");
             startActivity(intent);
             overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
         }




    }

    /**
     * Opens a file in PDFActivity after permission is granted, encoding spaces first; a null or
     * empty filename shows a toast instead of starting the viewer.
     */
    private  void download(String url,String filename,String type){
        url=url.replaceAll(" ","%20");


        if(filename!=null && !filename.equals("")) {



            Intent intent = new Intent(NewNoteListPageActivity.this, PDFActivity.class);
            intent.putExtra("studymaterail_url", url);
            intent.putExtra("fileName", "edumianotes" + filename);
            intent.putExtra("filetype", type);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }else{
            Toast.makeText(NewNoteListPageActivity.this,"Sorry, file not exist",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked, whatever the request code. An empty array, as
        // when the request is interrupted, opens nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //resume tasks needing this permission

            download(url,filename,"pdf");

        }
    }
}
