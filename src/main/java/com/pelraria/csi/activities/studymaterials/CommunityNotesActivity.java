/*
 * Shows the notes of one class. Subjects are fetched into a spinner, and picking a subject fetches
 * its notes into a three-column grid. A second spinner, built from the chapters found in those
 * notes, filters the grid by chapter name. onCreate binds the views, builds the adapters and reads
 * the class id from stored preferences, then creates the Retrofit interface and asks for subjects,
 * an order each later step relies on. Both requests share one modal progress dialog and the
 * no-data text. Tapping a note checks storage permission and opens it in PDFActivity, keeping its
 * url and name in fields so the permission callback can finish the same open.
 */
package com.pelraria.csi.activities.studymaterials;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.PDFActivity;
import com.pelraria.csi.adapters.PelrariaNotesAdapter;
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

/**
 * The adapter receives this activity as its Downloader at construction, so taps on a note in the
 * grid arrive at onFileDownloadItemClick.
 */
public class CommunityNotesActivity extends AppCompatActivity implements PelrariaNotesAdapter.Downloader {
    private static final String TAG = CommunityNotesActivity.class.getSimpleName();
    /**
     * Starts as "0" and is replaced in init by the stored class id, or by "10" for a registered
     * user; it is sent with both the subject and the notes request.
     */
    private String  classId = "0";
    RecyclerView mRvNotes;
    private String[] mSubjectsArray;
    AppCompatSpinner mSpSubjects;
    private WebInterface webInterface;
    ProgressDialog progressDialog;
    TextView mTvNoData;
    ArrayList<LectureNote> mLectureNotes = new ArrayList<>();
    /**
     * Stays "0" until a real subject is picked, then holds that subject's id for getLectureNotes.
     */
    String mSubjectId="0";
    PelrariaNotesAdapter mLectureNoteAdapter;
    /**
     * Together with url, this holds the last tapped note so onRequestPermissionsResult can open it
     * once permission arrives.
     */
    private String filename;
    private Preferences pref;
    /**
     * Written by a note tap and also by the top-level "url" of each notes response, so it holds
     * whichever came last.
     */
    String url;
    /**
     * Used only to build the notes key: 1 - 1 gives 0, so the array is read from key "0".
     */
    private int sectionId = 1;
    AppCompatSpinner mSpChapters;
    /**
     * Chapter arrays are indexed like the chapter spinner, with index 0 holding "All Chapters".
     */
    String[] mChapterArray;
    String[] mChapterNameArray;
    /**
     * Kept in the same order as the subject spinner entries after its prompt, so spinner position
     * p maps to index p - 1.
     */
    ArrayList<VideoSubject> mSubjectList = new ArrayList<>();
    /**
     * Opened in init and read for USERID and LOGINTYPE by both init and initRetrofit.
     */
    private SharedPreferences preferences;
    /**
     * Must run before init, which attaches the layout manager, adapters and listeners to these
     * views.
     */
    private void bindViews() {
        mRvNotes = findViewById(R.id.rv_notes);
        mSpSubjects=findViewById(R.id.sp_subjects) ;
        mTvNoData = findViewById(R.id.tv_no_data);
        mSpChapters=findViewById(R.id.sp_chapters);
    }

    /**
     * Opens a note after permission is granted. Spaces in the url become %20, for example "unit
     * 1.pdf" becomes "unit%201.pdf". A null or empty name shows a toast and opens nothing.
     */
    private void download(String surl, String name, String type) {
        surl = surl.replaceAll(" ", "%20");
        if (name == null || name.equals("")) {
            Toast.makeText(this, "Sorry, file not exist", Toast.LENGTH_SHORT).show();
        } else {


            Intent i = new Intent(CommunityNotesActivity.this, PDFActivity.class);
            i.putExtra("studymaterail_url", surl);
            // The name is prefixed with "appnotes" before it goes to PDFActivity.
            i.putExtra("fileName", "appnotes" + name);
            i.putExtra("filetype", type);
            startActivity(i);
            overridePendingTransition(R.anim.screenzoomin, R.anim.screenzoomout);

        }
    }

    /**
     * Asks for the notes of classId and mSubjectId. It then rebuilds the grid list, the no-data
     * text and the chapter spinner from the response.
     */
    final void getLectureNotes() {
        progressDialog.show();
        webInterface.viewCommunityNotes("https://app.example/video/index.php?mobile/lecture_notes/",classId,mSubjectId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CommunityNotesActivity.onResponse");
                // The dialog is closed before parsing, so it closes on every outcome, including
                // parse errors.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.body() != null) {
                    try {
                        Gson gson = new Gson();
                        try {
                            // Reads the whole body as one string. An IOException here reaches the
                            // outer catch, which shows the alert.
                            String jsonData = response.body().string();
                            JSONObject Jobject = new JSONObject(jsonData);
                            // If key "0" is missing, a JSONException is thrown, which shows the
                            // no-data text and the alert.
                            JSONArray Jarray = Jobject.getJSONArray(String.valueOf(sectionId - sectionId));
                            url=Jobject.optString("url");

                            // Replaces mLectureNotes with a new list holding one LectureNote for
                            // each object in the array.
                            mLectureNotes = gson.fromJson(Jarray.toString(), new TypeToken<ArrayList<LectureNote>>() {
                            }.getType());

                            // Copies each raw "url" onto the note at the same index, but only when
                            // that note's id matches "notes_id". A missing key throws, which ends
                            // the loop early and leaves the later notes as Gson built them.
                            try {
                                for (int index = 0; index < Jarray.length(); index++) {
                                    // This local shadows the url field, so per-note urls go only
                                    // into the notes.
                                    String url = Jarray.getJSONObject(index).
                                            getString("url");

                                    String notesId = Jarray.getJSONObject(index).
                                            getString("notes_id");

                                    if (mLectureNotes.get(index) != null &&
                                            mLectureNotes.get(index).getNotesId().equalsIgnoreCase(notesId)) {

                                        mLectureNotes.get(index).setUrl(url);

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            mLectureNoteAdapter.add(mLectureNotes);
                            if (mLectureNotes.size() > 0)
                                mTvNoData.setVisibility(View.GONE);
                            else
                                mTvNoData.setVisibility(View.VISIBLE);
                            // Both lists start with "All Chapters" so that position 0 of the
                            // chapter spinner means no filter.
                            List<String> mListChapterId=new ArrayList<>();
                            List<String> mListChapterName=new ArrayList<>();
                            mListChapterId.add("All Chapters");
                            mListChapterName.add("All Chapters");


                            // A chapter is added only if its id and name are both non-empty and
                            // neither has been seen. For example, notes (c1, Algebra), (c1,
                            // Algebra), (c2, Geometry) give All Chapters, Algebra, Geometry.
                            for (int i=0;i<mLectureNotes.size();i++) {
                                if (mLectureNotes.get(i).getChapterId() != null && !mLectureNotes.get(i).getChapterId().isEmpty() &&
                                        mLectureNotes.get(i).getChapterName() != null && !mLectureNotes.get(i).getChapterName().isEmpty()
                                        && !mListChapterId.contains(mLectureNotes.get(i).getChapterId()) &&
                                        !mListChapterName.contains(mLectureNotes.get(i).getChapterName())) {
                                    mListChapterId.add(mLectureNotes.get(i).getChapterId());
                                    mListChapterName.add(mLectureNotes.get(i).getChapterName());
                                }
                            }
                            // A size above 1 means at least one real chapter besides "All
                            // Chapters". Otherwise the chapter spinner is hidden.
                            if(mListChapterId.size()>1 && mListChapterName.size()>1){
                                mSpChapters.setVisibility(View.VISIBLE);
                                mChapterArray=new String[mListChapterId.size()];
                                mChapterNameArray=new String[mListChapterId.size()];
                                mChapterArray=mListChapterId.toArray(mChapterArray);
                                mChapterNameArray=mListChapterName.toArray(mChapterArray);
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(CommunityNotesActivity.this,
                                        android.R.layout.simple_spinner_item, mChapterNameArray);
                                adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
                                mSpChapters.setAdapter(adapter);
                            }
                            else {
                                mSpChapters.setVisibility(View.GONE);
                            }
                            System.out.println("CommunityNotesActivity.onResponse = " + mLectureNotes.size());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mTvNoData.setVisibility(View.VISIBLE);
                            showAlert("Unknown error occurred.");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        mTvNoData.setVisibility(View.VISIBLE);
                        showAlert("Unknown error occurred.");
                    }
                } else {
                    // Retrofit gives a null body for a response without a success status, so such
                    // replies end here.
                    showAlert("Unknown error occurred.");
                    mTvNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("CommunityNotesActivity.onFailure");
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                mTvNoData.setVisibility(View.VISIBLE);
                showAlert("Unable to process you requesst.");
            }
        });
    }

    /**
     * Fetches the class's subjects and, if any arrive, replaces the placeholder subject spinner
     * list built in init.
     */
    private void getSubjects() {
        progressDialog.show();
        webInterface.getSubjects("https://app.example/video/index.php?mobile/get_subjects/", classId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CommunityQPapersActivity.onResponse");
                // The shared dialog is dismissed first, as in getLectureNotes.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.body() != null) {
                    Gson gson = new Gson();
                    try {
                        String jsonData = response.body().string();
                        try {
                            JSONObject Jobject = new JSONObject(jsonData);
                            // A body without a "subjects" array throws a JSONException and shows
                            // the alert.
                            JSONArray Jarray = Jobject.getJSONArray("subjects");
                            mSubjectList = gson.fromJson(Jarray.toString(), new TypeToken<List<VideoSubject>>() {
                            }.getType());
                            // An empty list leaves the resource list from init in place, and the
                            // selection listener then treats its entries as having no subject.
                            if (mSubjectList.size() > 0) {
                                ArrayList<String> subjectNames = new ArrayList<String>();
                                // The prompt sits at position 0, which is why the selection
                                // listener subtracts one.
                                subjectNames.add(getResources().getString(R.string.choose_subject));
                                for (int i = 0; i < mSubjectList.size(); i++)
                                    subjectNames.add(mSubjectList.get(i).getName());


                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(CommunityNotesActivity.this,
                                        android.R.layout.simple_spinner_item, subjectNames);
                                adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
                                // Only the adapter is swapped; the listener set in init keeps
                                // handling selections.
                                mSpSubjects.setAdapter(adapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            showAlert("Unknown error occurred.");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showAlert("Unknown error occurred.");
                    }
                } else
                    showAlert("Unknown error occurred.");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("ViewLectureNotesActivity.onFailure");
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showAlert("Unable to process you requesst.");
            }
        });
    }

    /**
     * Builds the grid, reads the class id and wires both spinners. It must follow bindViews and
     * precede initRetrofit, which reads the preferences created here.
     */
    private void init() {
        pref = new Preferences(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Lays the notes out in three columns.
        mRvNotes.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts with the empty field list and gets this activity as its Downloader.
        mLectureNoteAdapter = new PelrariaNotesAdapter(CommunityNotesActivity.this, mLectureNotes, this);
        mRvNotes.setAdapter(mLectureNoteAdapter);
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        try {
            // Takes the stored class id; a signed-in registered user is switched to class "10".
            classId = pref.getVideoClassId(AppConstants.PELRARIA_NOTES);
            if (preferences.getString("USERID", null) != null) {
                if (preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User")) {
                    classId = "10";

                }
            }
            System.out.println("CommunityNotesActivity.init " + classId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Util.forceLogout(this);
        }
        // These resource entries show until getSubjects installs the fetched names.
        mSubjectsArray = getResources().getStringArray(R.array.subjects);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mSubjectsArray);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        mSpSubjects.setAdapter(adapter);
        mSpSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt entry, so no request is made and only the no-data text
                // shows; so does an entry of the resource list while no subjects have arrived.
                if (position == 0 || position > mSubjectList.size()) {
                    mRvNotes.setVisibility(View.GONE);
                    mTvNoData.setVisibility(View.VISIBLE);
                } else {
                    mRvNotes.setVisibility(View.VISIBLE);
                    // Position - 1 skips the prompt. For example, position 2 selects mSubjectList
                    // index 1, the second subject.
                    mSubjectId=mSubjectList.get(position-1).getSubjectId();
                    getLectureNotes();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpChapters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "All Chapters", so empty text is passed to the adapter's filter.
                if (position == 0) {
                    mLectureNoteAdapter.getFilter().filter("");
                } else {
                    // Filters by the chapter name at the chosen position, which matches the
                    // spinner's own label.
                    mLectureNoteAdapter.getFilter().filter(mChapterNameArray[position]);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Builds the Retrofit interface on the stored base url, switching to a separate base url for
     * signed-in registered users. It relies on pref and preferences from init.
     */
    private void initRetrofit() {
        String BASE_URL = pref.getUrl();
        if (preferences.getString("USERID", null) != null) {
            if (preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User")) {
                BASE_URL = "https://register.example/register/";

            }
        }

        final OkHttpClient client = new OkHttpClient();
        webInterface = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(
                        GsonConverterFactory.create())
                .build().create(WebInterface.class);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("Notes");
    }

    /**
     * Any exception while building or showing the dialog is only printed, so an alert from a late
     * callback cannot end the activity.
     */
    final void showAlert(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setPositiveButton("Ok", null);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes with the closing zoom animation that pairs with the one used when opening
     * PDFActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.screenzoomin1, R.anim.screenzoomout2);
    }

    /**
     * The order matters: views, toolbar, adapters and class id, then the web interface, then the
     * first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_review);
        bindViews();
        initToolbar();
        init();
        initRetrofit();
        getSubjects();
    }

    @Override
    public void onFileDownloadItemClick(LectureNote note) {
        // The name joins notes id, class id and timestamp as text; for example "12", "10" and
        // "555" give "1210555".
        filename = note.getNotesId() + note.getClassId() + note.getTimestamp();
        url = note.getUrl();

        // Without permission, a request is made and the open waits for onRequestPermissionsResult,
        // which uses the fields set above.
        if(haveStoragePermission()) {
            url = url.replaceAll(" ", "%20");
            Intent i = new Intent(CommunityNotesActivity.this, PDFActivity.class);
            i.putExtra("studymaterail_url", url);
            i.putExtra("fileName", "appnotes" + filename);
            i.putExtra("filetype", "pdf");
            startActivity(i);
            overridePendingTransition(R.anim.screenzoomin, R.anim.screenzoomout);
        }
    }

    /**
     * On API 23 and up, this checks write-storage permission at run time and, if it is missing,
     * starts a request and returns false. Older levels grant it at install, so it returns true.
     */
    public boolean haveStoragePermission() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission. WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error","You have permission");
                return true;
            } else {
                Log.e("Permission error","You have asked for permission");
                // Request code 1 identifies this request in the result callback.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //you dont need to worry about these stuff below api level 23
            Log.e("Permission error","You already have the permission");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, whatever the request code.
        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            download(url,filename,"pdf");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity; the result still comes from the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
