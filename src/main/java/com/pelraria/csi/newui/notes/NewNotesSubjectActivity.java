/*
 * Loads the subjects of the user's class from the server and shows them as a two-column grid.
 * Choosing a subject opens the note list for it. onCreate must run its four steps in order.
 * bindViews attaches an adapter backed by the still-empty mSubjectList. init creates pref, the
 * progress dialog and the preferences file that initRetrofit then reads, and getSubjects needs
 * both the dialog and the web interface. The parsed JSON array replaces mSubjectList and is passed
 * to the adapter, and onSubjectClick looks items up by position in that same list.
 */
package com.pelraria.csi.newui.notes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.VideoSubject;
import com.pelraria.csi.newui.interfaces.StudentSubjectAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own SubjectItemClickListener, so grid taps arrive in onSubjectClick.
 */
public class NewNotesSubjectActivity extends AppCompatActivity implements SubjectItemClickListener {
    private WebInterface webInterface;
    private Preferences pref;
    ProgressDialog progressDialog;
    private Gson mGson;
    private String classId = "";
    private int sectionId = 1;
    private SharedPreferences preferences;
    StudentSubjectAdapter mAdapter;
    /**
     * Starts empty and is replaced by a new list on each successful load. onSubjectClick indexes
     * it, so it has to stay the list last given to the adapter.
     */
    ArrayList<VideoSubject> mSubjectList = new ArrayList<>();
    RecyclerView mRecyclerView;
    private ImageView bannerImage;
    TextView emptyText;

    /**
     * Bind views
     */
    private void bindViews() {
        mRecyclerView = findViewById(R.id.recyclerView);
        bannerImage = findViewById(R.id.banner_img);
        emptyText = findViewById(R.id.empty_text);
        // With a span count of 2, subjects fill rows of two cells, left to right.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter starts on the empty list; real data arrives later through updateData.
        mAdapter = new StudentSubjectAdapter(mSubjectList, R.layout.new_ui_subject_item, this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(this);
    }

    /**
     * Make web request
     */
    private void getSubjects() {
        // The dialog is shown before the call and dismissed in both callbacks. Because init made
        // it non-cancelable, the user waits for one of them.
        progressDialog.show();
        // The call is enqueued asynchronously. Retrofit on Android delivers both callbacks on the
        // main thread, which is why they touch views directly.
        webInterface.getSubjects(pref.getUrl() + "/index.php?mobile/get_subject_of_class/", pref.getClassId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                System.out.println("CommunityQPapersActivity.onResponse");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Retrofit gives a null body for non-2xx responses, so an HTTP error falls through
                // to the alert in the else branch.
                if (response.body() != null) {
                    Gson gson = new Gson();
                    String serverResponse;
                    try {
                        // string() reads and consumes the body stream, so it can be called only
                        // once; a read failure goes to the IOException branch.
                        serverResponse = response.body().string();
                        try {
                            // Parsing into a JSONArray first rejects any text that is not a JSON
                            // array, such as a JSON object, with a JSONException before Gson sees
                            // it.
                            JSONArray jsonArray = new JSONArray(serverResponse);
                            mSubjectList = gson.fromJson(jsonArray.toString(), new TypeToken<List<VideoSubject>>() {
                            }.getType());
                            // An empty array "[]" gives an empty list, so the empty-state text
                            // replaces the grid and the adapter keeps its previous data.
                            if (mSubjectList.isEmpty()) {
                                emptyText.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                // The grid is made visible first in case an earlier empty result
                                // hid it.
                                mAdapter.updateData(mSubjectList);
                            }


                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            showAlertDialog("Unknown error occurred.");

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showAlertDialog("Unknown error occurred.");
                    }


                } else {
                    showAlertDialog("Unknown error occurred.");

                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                System.out.println("ViewLectureNotesActivity.onFailure");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showAlertDialog("Unable to process you requesst.");

            }
        });
    }

    /**
     * Init
     */
    private void init() {
        pref = new Preferences(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        mGson = new Gson();
        // This is the file that holds USERID and LOGINTYPE.
        preferences = this.getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        try {
            // The stored notes class id becomes "10" when a user id is saved and the login type
            // equals "Registered User", ignoring case.
            classId = pref.getVideoClassId(AppConstants.PELRARIA_NOTES);
            if (preferences.getString("USERID", null) != null) {
                if (preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User")) {
                    classId = "10";
                }
            }

            System.out.println("CommunityVideosActivity.init " + classId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Init retrofit
     */
    private void initRetrofit() {
        // Registered users get a fixed registration backend as the base URL; everyone else uses
        // the stored server address.
        String baseUrl = pref.getUrl();
        if (preferences.getString("USERID", null) != null) {
            if (preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User")) {
                baseUrl = "https://app-backend.example/register/";
            }
        }
        OkHttpClient okClient = new OkHttpClient();
        // Retrofit.Builder rejects a base URL whose path does not end in "/", so the stored
        // address must meet that rule too.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(okClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        webInterface = retrofit.create(WebInterface.class);
    }

    /**
     * Show alert dialog
     *
     * @param msg message to show
     */
    final void showAlertDialog(String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(msg);
        // A null listener means "Ok" only dismisses the dialog.
        dialogBuilder.setPositiveButton("Ok", null);
        dialogBuilder.create().show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_ui_class_list_activity);
        bindViews();
        init();
        initRetrofit();
        getSubjects();
    }

    @Override
    public void onSubjectClick(View view, int position) {
        // Passes the tapped subject's id as "type", its grid position and its name to the note
        // list page.
        Intent i = new Intent(this, NewNoteListPageActivity.class);
        i.putExtra("type", mSubjectList.get(position).getSubjectId());
        i.putExtra("position", position);
        i.putExtra("SUBJECT_NAME", mSubjectList.get(position).getName());
        startActivity(i);
        // Called right after startActivity so the new page slides up from the bottom while this
        // one is pushed off the top.
        this.overridePendingTransition(R.anim.pull_up_from_bottom,
                R.anim.push_up_to_top);
    }
}
