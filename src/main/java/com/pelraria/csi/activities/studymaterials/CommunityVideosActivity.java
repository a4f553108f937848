/*
 * Shows a two-column grid of lecture videos for one class, loaded one subject at a time and
 * narrowed by chapter. onCreate binds the views, builds the toolbar, list adapter and both
 * spinners, then the Retrofit client, and finally requests the subject list. That order matters:
 * initRetrofit reads the preferences that init opens, and getSubjects needs both the client and
 * the progress dialog. Choosing a subject calls getVideos, which refills the list the adapter
 * holds and rebuilds the chapter spinner. Choosing a chapter only filters the adapter on the
 * device, with no new request.
 */
package com.pelraria.csi.activities.studymaterials;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.CommunityVideosAdapter;
import com.pelraria.csi.datamodels.PelrariaVideo;
import com.pelraria.csi.datamodels.VideoSubject;
import com.pelraria.csi.newui.interfaces.SubjectItemClickListener;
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

public class CommunityVideosActivity extends AppCompatActivity implements SubjectItemClickListener {

    private static final String TAG = "CommunityVideosActivity";

    RecyclerView mRvVideos;
    AppCompatSpinner mSpSubjects, mSpChapters;
    TextView mTvNoData;

    CommunityVideosAdapter mAdapter;
    private String[] mSubjectsArray;
    /**
     * Class sent with every request. It is filled in init from the class stored for the video
     * module, or forced to "10" for a registered user.
     */
    private String classId = "";

    private int sectionId = 1;
    /**
     * Parallel arrays built by getVideos: the chapter id and chapter name at the same index belong
     * to the same chapter, and index 0 holds "All Chapters" in both.
     */
    String[] mChapterArray, mChapterNameArray;

    /**
     * The same list object is handed to the adapter in init, so getVideos clears and refills it
     * rather than assigning a new list.
     */
    ArrayList<PelrariaVideo> mVideoModels = new ArrayList<>();
    /**
     * Replaced on each subject response. Entry k appears at spinner position k + 1, after the
     * prompt.
     */
    ArrayList<VideoSubject> mSubjectList = new ArrayList<>();

    private Preferences pref;
    ProgressDialog progressDialog;
    private WebInterface webInterface;
    Gson mGson;

    /**
     * Subject id sent by getVideos. It is set only from a real subject pick before each call.
     */
    String mSubjectId = "0";
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_videos);

        bindViews();
        initToolbar();
        init();
        initRetrofit();
        getSubjects();

    }

    private void bindViews() {
        mRvVideos = findViewById(R.id.rvCommunityVideos);
        mSpSubjects = findViewById(R.id.spCommunityVideos);
        mTvNoData = findViewById(R.id.tvNoVideo);
        mSpChapters = findViewById(R.id.spCommunityVideoName);

    }

    private void init() {

        // Preferences supplies the stored class, the base URL and the resource URL used by the
        // requests.
        pref = new Preferences(CommunityVideosActivity.this);
        progressDialog = new ProgressDialog(CommunityVideosActivity.this);
        // Not cancelable, so the screen stays blocked until a response or failure callback
        // dismisses it.
        progressDialog.setCancelable(false);

        mGson = new Gson();

        mRvVideos.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new CommunityVideosAdapter(this, mVideoModels);
        mRvVideos.setAdapter(mAdapter);


        // Opens the shared preferences file that holds the login state. Both the class override
        // below and initRetrofit read USERID and LOGINTYPE from it.
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs",
                Context.MODE_PRIVATE);

        try {
            // A logged-in user whose login type matches "Registered User" in any letter case gets
            // the fixed class "10" in place of the stored one.
            classId = pref.getVideoClassId(AppConstants.PELRARIA_VIDEOS);
            if (preferences.getString("USERID", null) != null &&
                    preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User")) {
                classId = "10";
            }
            System.out.println("CommunityVideosActivity.init " + classId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // These resource entries fill the subject spinner only until getSubjects swaps in the
        // server's list.
        mSubjectsArray = getResources().getStringArray(R.array.video_subjects);
        ArrayAdapter<String> subArr = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item,
                mSubjectsArray);
        subArr.setDropDownViewResource(R.layout.spinner_item);
        mSpSubjects.setAdapter(subArr);

        mSpSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "select subject" prompt that getSubjects() puts first, so real
                // subjects sit one place higher than in mSubjectList. That is why the lookup uses
                // i - 1. An entry of the resource list, shown while no subjects have arrived,
                // loads nothing either.
                if (i == 0 || i > mSubjectList.size()) {
                    mRvVideos.setVisibility(View.GONE);
                    mTvNoData.setVisibility(View.VISIBLE);
                } else {
                    mRvVideos.setVisibility(View.VISIBLE);
                    mSubjectId = mSubjectList.get(i - 1).getSubjectId();
                    getVideos();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSpChapters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is "All Chapters", and the empty filter string is used to show every
                // video. Any other position filters by the chapter id at the same index, not by
                // the shown name. For example, with names ["All Chapters", "Intro"] and ids ["All
                // Chapters", "5"], picking position 1 filters by "5".
                if (i == 0) mAdapter.getFilter().filter("");
                else mAdapter.getFilter().filter(mChapterArray[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    private void initRetrofit() {
        // Registered users use the same condition as init to get a fixed registration base URL.
        // Everyone else uses the URL stored in preferences.
        String url = pref.getUrl();

        if (preferences.getString("USERID", null) != null &&
                preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User"))
            url = "https://school-portal.example/register/";

        OkHttpClient okHttpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        webInterface = retrofit.create(WebInterface.class);
    }

    private void getSubjects() {

        // Dismissed in both onResponse and onFailure, so every outcome of the call releases the
        // blocked screen.
        progressDialog.show();

        // The full endpoint URL is built from the stored resource URL and passed in with the class
        // id.
        webInterface.getSubjects(
                pref.getSystemResourceUrl() + "/index.php?mobile/get_subjects/",
                classId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CommunityQPapersActivity.onResponse");
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.body() == null) {
                    showMessageDialog("Unknown error occurred.");
                    return;
                }
                // The body is read as raw text and parsed by hand. Only the "subjects" array is
                // then mapped to VideoSubject objects with Gson. A missing key or malformed text
                // raises JSONException and shows the error dialog.
                Gson gson = new Gson();
                try {
                    String json = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray jsonArray = jsonObject.getJSONArray("subjects");

                        mSubjectList = gson.fromJson(jsonArray.toString(), new TypeToken<List<VideoSubject>>() {
                        }.getType());

                        // With no subjects, the spinner keeps its resource entries and every pick
                        // shows the no-data text, because each position is greater than the empty
                        // list's size.
                        if (mSubjectList.size() > 0) {
                            List<String> subjects = new ArrayList<>();
                            // The prompt is placed first, which creates the one-place offset that
                            // the subject listener undoes with i - 1.
                            subjects.add(getResources().getString(R.string.select_subject));

                            for (int i = 0; i < mSubjectList.size(); i++)
                                subjects.add(mSubjectList.get(i).getName());

                            ArrayAdapter<String> subjectAdapter = new ArrayAdapter<>(
                                    CommunityVideosActivity.this, android.R.layout.simple_spinner_item, subjects);
                            subjectAdapter.setDropDownViewResource(R.layout.spinner_item);
                            mSpSubjects.setAdapter(subjectAdapter);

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
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showMessageDialog("Unable to process you requesst.");
            }
        });
    }

    final void getVideos() {

        progressDialog.show();

        // Sends the current class and the chosen subject. The response must be an object whose key
        // "0" holds the video array.
        webInterface.getPelrariaVideos(
                pref.getSystemResourceUrl() + "/index.php?mobile/get_videos/",
                classId, mSubjectId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CommunityVideosActivity.onResponse");
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.body() != null) {

                    try {
                        String json = response.body().string();

                        JSONObject jsonObject = new JSONObject(json);
                        // An object without key "0" is treated as an error. The grid and the
                        // chapter spinner keep whatever they showed before.
                        if (jsonObject.has("0")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("0");
                            ArrayList<PelrariaVideo> videos = mGson.fromJson(jsonArray.toString(),
                                    new TypeToken<List<PelrariaVideo>>() {
                                    }.getType());

                            if (videos.size() > 0)
                                mTvNoData.setVisibility(View.GONE);
                            else mTvNoData.setVisibility(View.VISIBLE);

                            // Refilling in place keeps the adapter pointed at the data it
                            // displays.
                            mVideoModels.clear();
                            mVideoModels.addAll(videos);

                            List<String>chapters = new ArrayList<>();
                            List<String>chapterNames = new ArrayList<>();

                            chapters.add("All Chapters");
                            chapterNames.add("All Chapters");

                            // A video adds a chapter only if its id and name are both non-empty
                            // and neither has been seen yet. That keeps the two lists the same
                            // length and aligned by index. For example, videos (5,"Intro"),
                            // (5,"Intro"), (6,"Intro") give ids ["All Chapters","5"] and names
                            // ["All Chapters","Intro"], because the third video's name is already
                            // present.
                            for (int i = 0; i < mVideoModels.size(); i++) {
                                if (mVideoModels.get(i).getChapterId() != null &&
                                        !mVideoModels.get(i).getChapterId().isEmpty() &&
                                        mVideoModels.get(i).getChapterName() != null &&
                                        !mVideoModels.get(i).getChapterName().isEmpty() &&
                                        !chapters.contains(mVideoModels.get(i).getChapterId()) &&
                                        !chapterNames.contains(mVideoModels.get(i).getChapterName())) {
                                    chapters.add(mVideoModels.get(i).getChapterId());
                                    chapterNames.add(mVideoModels.get(i).getChapterName());
                                }
                            }

                            // The spinner is shown only when at least one real chapter was found
                            // beside "All Chapters". Otherwise it is hidden and the old arrays
                            // stay in place.
                            if (chapters.size() > 1 && chapterNames.size() > 1) {
                                mSpChapters.setVisibility(View.VISIBLE);
                                mChapterArray = new String[chapters.size()];
                                mChapterNameArray = new String[chapters.size()];
                                mChapterArray = chapters.toArray(mChapterArray);
                                mChapterNameArray = chapterNames.toArray(mChapterNameArray);

                                ArrayAdapter<String> chapterAdapter = new ArrayAdapter<>(
                                        CommunityVideosActivity.this,
                                        android.R.layout.simple_spinner_item, mChapterNameArray);
                                chapterAdapter.setDropDownViewResource(R.layout.spinner_item);
                                mSpChapters.setAdapter(chapterAdapter);

                            } else mSpChapters.setVisibility(View.GONE);

                            // Redraws the grid after the shared list changes. This happens after
                            // the chapter spinner is rebuilt.
                            mAdapter.notifyDataSetChanged();
                        } else showMessageDialog("Unknown error occurred.");
                    } catch (IOException e) {
                        // On a read or parse failure, the no-data text is shown, but mVideoModels
                        // still holds the previous subject's videos.
                        showMessageDialog("Unknown error occurred.");
                        e.printStackTrace();
                        mTvNoData.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        showMessageDialog("Unknown error occurred.");
                        e.printStackTrace();
                        mTvNoData.setVisibility(View.VISIBLE);
                    }

                } else {
                    showMessageDialog("Unknown error occurred.");
                    mTvNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("CommunityVideosActivity.onFailure");
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                mTvNoData.setVisibility(View.VISIBLE);
                showMessageDialog("Unable to process you requesst.");
            }
        });
    }

    @Override
    public void onSubjectClick(View view, int position) {

    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText("Lecture Videos");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    final void showMessageDialog(String message) {
        // A null listener on the Ok button means a tap only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Closes the screen with a slide-out animation while the screen below holds still.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_left);
    }
}
