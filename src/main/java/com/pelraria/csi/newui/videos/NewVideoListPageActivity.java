/*
 * Shows lecture videos in a two-column grid that can be narrowed by subject and by chapter.
 * onCreate binds the views, then init builds the preferences helper, progress dialog, adapter and
 * spinner listeners, then initRetrofit builds webInterface; initRetrofit depends on the
 * preferences that init loads. When the starting intent carries a "type" extra, the subject
 * spinner is hidden and videos for that subject id load at once; otherwise subjects are fetched
 * first, and picking one calls getVideos. getVideos refills the shared mVideoModels list, which
 * the adapter holds, and rebuilds the chapter spinner, whose selection filters the adapter by
 * chapter id.
 */
package com.pelraria.csi.newui.videos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.PelrariaVideo;
import com.pelraria.csi.datamodels.VideoSubject;
import com.pelraria.csi.newui.interfaces.SubjectItemClickListener;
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

public class NewVideoListPageActivity extends AppCompatActivity implements SubjectItemClickListener
{
    /**
     * Shown before each request and dismissed in both callbacks of that request; init makes it
     * non-cancelable, so the user waits for the response.
     */
    ProgressDialog progressDialog;
    RecyclerView mRvVideos;
    AppCompatSpinner mSpSubjects, mSpChapters;
    TextView mTvNoData;
    private static final String TAG = "NewVideoListPageActivity";

    NewCommunityVideosAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter in init, so getVideos clears and refills it
     * in place instead of assigning a new list, then notifies the adapter.
     */
    ArrayList<PelrariaVideo> mVideoModels = new ArrayList<>();
    Gson mGson;
    /**
     * Replaced wholesale by getSubjects. Subject spinner position p maps to index p-1 here,
     * because position 0 holds the "all subjects" label.
     */
    ArrayList<VideoSubject> mSubjectList = new ArrayList<>();

    /**
     * Stays "0" until a subject is picked or supplied by the intent's "type" extra; getVideos
     * sends it as the subject parameter.
     */
    String mSubjectId = "0";

    private WebInterface webInterface;
    private Preferences pref;

    private String classId = "";
    private int sectionId = 1;

    private SharedPreferences preferences;

    private LinearLayout toolbarLayout;

    /**
     * Taken from the intent's "position" extra; only its remainder modulo 10 is used, to pick the
     * toolbar colour.
     */
    private int position;
    private String subjectName;
    private TextView pageTitleName;
    private ImageButton imageButtonBack;

    /**
     * Resource list shown in the subject spinner until getSubjects installs an adapter built from
     * the server's subjects.
     */
    private String[] mSubjectsArray;
    /**
     * Parallel arrays: the same index holds a chapter's id and its name, and index 0 is "All
     * Chapters" in both. The spinner shows the names, while the filter receives the id.
     */
    String[] mChapterArray, mChapterNameArray;


    /**
     * Must run after setContentView and before init, because init configures mRvVideos and both
     * spinners found here.
     */
    private void bindViews()
    {
        mRvVideos = findViewById(R.id.rv_videos);
        mSpSubjects = findViewById(R.id.sp_subjects);
        mTvNoData = findViewById(R.id.tv_no_data);
        mSpChapters = findViewById(R.id.sp_chapters);

        toolbarLayout = findViewById(R.id.toolbar_background);

        pageTitleName = findViewById(R.id.pageTitleName);
        imageButtonBack = findViewById(R.id.imageButtonBack);

        // Routing the back button through onBackPressed gives it the same slide-out animation as
        // the system back key.
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {onBackPressed();
            }
        });



    }

    /**
     * Posts the stored class id to the get_subject_of_class endpoint under the preference base
     * URL, and turns the JSON array reply into the subject spinner's entries.
     */
    private void getSubjects()
    {
        progressDialog.show();
        webInterface.getSubjects(pref.getUrl() + "index.php?mobile/get_subject_of_class/", pref.getClassId())
                .enqueue(new Callback<ResponseBody>()
                {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t)
                    {
                        System.out.println("ViewLectureNotesActivity.onFailure");
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        showAlert("Unable to process you requesst.");
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                    {
                        System.out.println("CommunityQPapersActivity.onResponse");
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Retrofit leaves body() null for unsuccessful HTTP responses, so any such
                        // reply ends in the generic alert.
                        if (response.body() != null)
                        {
                            Gson gson = new Gson();
                            try
                            {
                                // string() reads the whole body at once and may throw IOException,
                                // which the outer catch turns into an alert.
                                String data = response.body().string();
                                try
                                {
                                    JSONArray jsonArray = new JSONArray(data);
                                    // The parsed list replaces mSubjectList even when empty; the
                                    // spinner is rebuilt only when at least one subject arrived,
                                    // so an empty reply keeps the resource entries.
                                    mSubjectList = gson.fromJson(jsonArray.toString(), new TypeToken<List<VideoSubject>>()
                                    {
                                    }.getType());
                                    if (mSubjectList.size() > 0)
                                    {
                                        ArrayList<String> subjects = new ArrayList<>();
                                        // The label goes first so subject i lands at spinner
                                        // position i+1, which is the offset the selection listener
                                        // undoes with position-1.
                                        subjects.add(getResources().getString(R.string.all_subjects));
                                        for (int i = 0; i< mSubjectList.size(); i++)
                                        {
                                            subjects.add(mSubjectList.get(i).getName());
                                        }
                                        ArrayAdapter<String> adapter = new ArrayAdapter<>(NewVideoListPageActivity.this, android.R.layout.simple_spinner_item, subjects);
                                        adapter.setDropDownViewResource(R.layout.spinner_item);
                                        mSpSubjects.setAdapter(adapter);
                                    }
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    showAlert("Unknown error occurred.");
                                }
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                                showAlert("Unknown error occurred.");
                            }
                        } else
                        {
                            showAlert("Unknown error occurred.");
                        }
                    }
                });
    }

    /**
     * Requests videos for the class id, mSubjectId and section id, then refreshes the grid, the
     * no-data label and the chapter spinner from the reply.
     */
    final void getVideos()
    {
        progressDialog.show();
        webInterface.getPelrariaVideos(pref.getUrl() + "index.php?mobile/view_video/", pref.getClassId()
                , mSubjectId
                , pref.getSectionId())
                .enqueue(new Callback<ResponseBody>()
                {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t)
                    {
                        System.out.println("CommunityVideosActivity.onFailure");
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // The grid keeps whatever it showed before, but the no-data label is made
                        // visible so a failed load is not silent.
                        mTvNoData.setVisibility(View.VISIBLE);
                        showAlert("Unable to process you requesst.");
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                    {
                        System.out.println("CommunityVideosActivity.onResponse");
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.body() != null)
                        {
                            try
                            {
                                String data = response.body().string();
                                JSONObject jsonObject = new JSONObject(data);
                                // The video array is expected under the key "0" of the reply
                                // object; without that key the call is treated as an error and
                                // mVideoModels is left untouched.
                                if (jsonObject.has("0"))
                                {
                                    JSONArray jsonArray = jsonObject.getJSONArray("0");

                                    ArrayList<PelrariaVideo> videos = mGson.fromJson(jsonArray.toString(), new TypeToken<List<PelrariaVideo>>() {}.getType());

                                    if (videos.size() > 0)
                                    {
                                        mTvNoData.setVisibility(View.GONE);
                                    } else
                                    {
                                        mTvNoData.setVisibility(View.VISIBLE);
                                    }

                                    // clear and addAll keep the list instance that the adapter was
                                    // built with, so notifyDataSetChanged below sees the new rows.
                                    mVideoModels.clear();
                                    mVideoModels.addAll(videos);
                                    // Distinct chapter ids and names for the chapter filter spinner
                                    ArrayList<String> list = new ArrayList<>();
                                    ArrayList<String> listNames = new ArrayList<>();
                                    list.add("All Chapters");
                                    listNames.add("All Chapters");
                                    for (int i = 0; i < mVideoModels.size(); i++)
                                    {
                                        if (mVideoModels.get(i).getChapterId() != null && !mVideoModels.get(i).getChapterId().isEmpty() && mVideoModels.get(i).getChapterName() != null && !mVideoModels.get(i).getChapterName().isEmpty())
                                        {
                                            // A chapter is added only when both its id and its
                                            // name are new. For example, videos (c1, Algebra),
                                            // (c1, Algebra), (c2, Geometry) give ids [All
                                            // Chapters, c1, c2] and names [All Chapters, Algebra,
                                            // Geometry].
                                            if (!list.contains(mVideoModels.get(i).getChapterId()) && !listNames.contains(mVideoModels.get(i).getChapterName()))
                                            {
                                                list.add(mVideoModels.get(i).getChapterId());
                                                listNames.add(mVideoModels.get(i).getChapterName());
                                            }
                                        }
                                    }
                                    // Both lists start with one entry, so the spinner appears only
                                    // when at least one real chapter was found.
                                    if (list.size() > 1 && listNames.size() > 1)
                                    {
                                        mSpChapters.setVisibility(View.VISIBLE);
                                        mChapterArray = new String[list.size()];
                                        mChapterNameArray = new String[list.size()];
                                        mChapterArray = list.toArray(mChapterArray);
                                        mChapterNameArray = listNames.toArray(mChapterNameArray);
                                        ArrayAdapter<String> adapter = new ArrayAdapter<>(NewVideoListPageActivity.this, android.R.layout.simple_spinner_item, mChapterNameArray);
                                        adapter.setDropDownViewResource(R.layout.spinner_item);
                                        mSpChapters.setAdapter(adapter);
                                    } else
                                    {
                                        mSpChapters.setVisibility(View.GONE);
                                    }

                                    // Runs after the chapter spinner is rebuilt; the return then
                                    // skips the no-data line below, which is meant for the
                                    // exception paths.
                                    mAdapter.notifyDataSetChanged();
                                    return;
                                } else
                                {
                                    showAlert("Unknown error occurred.");
                                    return;
                                }
                            } catch (IOException e1)
                            {
                                showAlert("Unknown error occurred.");
                                e1.printStackTrace();
                            } catch (JSONException e) {
                                showAlert("Unknown error occurred.");
                                e.printStackTrace();
                            }
                            // Reached only when reading or parsing the body threw, since both
                            // successful branches return first.
                            mTvNoData.setVisibility(View.VISIBLE);
                        } else
                        {
                            showAlert("Unknown error occurred.");
                            mTvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Creates pref and preferences, which initRetrofit reads afterwards, so this must run before
     * initRetrofit and after bindViews.
     */
    private void init()
    {
        pref = new Preferences(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        mGson = new Gson();

        // Two columns per row in the video grid.
        mRvVideos.setLayoutManager(new GridLayoutManager(NewVideoListPageActivity.this, 2));
        mAdapter = new NewCommunityVideosAdapter(NewVideoListPageActivity.this, mVideoModels);
        mRvVideos.setAdapter(mAdapter);

        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);

        try
        {
            classId = pref.getVideoClassId(AppConstants.PELRARIA_VIDEOS);

            // For a stored user whose login type is "Registered User", the saved video class id is
            // replaced with "10".
            if (preferences.getString("USERID", null) != null && preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User"))
                classId = "10";

            System.out.println("CommunityVideosActivity.init " + classId);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
        }


        // Placeholder entries shown until getSubjects supplies real subjects.
        mSubjectsArray = getResources().getStringArray(R.array.subjects);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(NewVideoListPageActivity.this, android.R.layout.simple_spinner_item, mSubjectsArray);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpSubjects.setAdapter(adapter);
        mSpSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // An entry of the resource list, shown while no subjects have arrived, loads
                // nothing, as the label at 0 does.
                if (position == 0 || position > mSubjectList.size())
                {
                    mRvVideos.setVisibility(View.GONE);
                    mTvNoData.setVisibility(View.VISIBLE);
                } else
                {
                    mRvVideos.setVisibility(View.VISIBLE);
                    // Undoes the label offset: position 1 reads mSubjectList.get(0), position 2
                    // reads index 1, and so on.
                    mSubjectId = mSubjectList.get(position-1).getSubjectId();
                    getVideos();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpChapters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 passes an empty string to the adapter's filter; any other position
                // passes the chapter id at the same index of mChapterArray, which lines up with
                // the name shown.
                if (position == 0)
                    mAdapter.getFilter().filter("");
                else
                    mAdapter.getFilter().filter(mChapterArray[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds webInterface with Gson conversion on a plain OkHttpClient. It reads pref and
     * preferences, so init must have run first.
     */
    private void initRetrofit()
    {
        String baseUrl = pref.getUrl();
        // Registered users are served from a separate base URL
        if (preferences.getString("USERID", null) != null && preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User"))
            baseUrl = "https://school-portal.example/register/";

        // Retrofit requires the base URL to end with "/", which the registered-user URL does.
        OkHttpClient okHttpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
        webInterface = retrofit.create(WebInterface.class);
    }

    /**
     * Clears the action-bar title and writes the text into the custom toolbar_title view instead,
     * so only that view shows it; the up arrow it enables is handled in onOptionsItemSelected.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Lecture Videos");
    }

    /**
     * Builds a plain dialog whose "Ok" button has no listener, so it only dismisses. The callbacks
     * call it on the main thread, where Retrofit on Android delivers them.
     */
    final void showAlert(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewVideoListPageActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.create().show();
    }

    /**
     * Order matters: the layout must be set before bindViews, bindViews before init, and init
     * before initRetrofit, because each step uses what the previous one created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_videos_listselected_activity);


        bindViews();
        init();
        initRetrofit();

        // A "type" extra means the caller already chose a subject, so the subject spinner is
        // hidden and its id is loaded directly; without it, subjects are fetched first.
        if (getIntent().getExtras().get("type") != null)
        {
            mTvNoData.setVisibility(View.GONE);
            mSpSubjects.setVisibility(View.GONE);
            mRvVideos.setVisibility(View.VISIBLE);
            mSubjectId = (String) getIntent().getExtras().get("type");
            // The cast requires the "position" extra to be stored as an Integer.
            position = (int) getIntent().getExtras().get("position");
            subjectName= (String) getIntent().getExtras().get("SUBJECT_NAME");
            // Called after subjectName is read, because it also writes that name into the page
            // title.
            setToolbarBackGround();
            getVideos();
        } else
        {
            getSubjects();
        }

    }

    /**
     * Chooses one of the fixed colours by position % 10. For example, position 12 gives remainder
     * 2; remainders 6 through 9, and negative remainders, fall through to the default colour
     * shared with case 7.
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
            default:
                toolbarLayout.setBackgroundColor(Color.parseColor("#5848bb"));
                break;

        }

        pageTitleName.setText(subjectName);
    }


    /**
     * The up arrow finishes the activity directly, without the slide transition that onBackPressed
     * applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * overridePendingTransition is called right after finishing, so the closing uses the
     * slide-in-left and slide-out-right animations.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Required by SubjectItemClickListener; this activity does nothing on the callback.
     */
    @Override
    public void onSubjectClick(View view, int postion) {

    }
}
