/*
 * Fetches the institution's lecture video list once when the screen opens and shows it in a
 * RecyclerView. onCreate runs bindViews, init, initRetrofit and getVideos in that order. init
 * builds pref, the progress dialog, Gson and the adapter; initRetrofit needs pref for the base
 * URL; and getVideos needs all of them. The network reply is parsed in the Retrofit callback and
 * copied into mVideoModels, the list the adapter was built with.
 */
package com.pelraria.csi.activities.studymaterials;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.LectureVideosAdapter;
import com.pelraria.csi.datamodels.VideoModel;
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

public class LectureVideosActivity extends AppCompatActivity {

    private static final String TAG = "LectureVideosActivity";
    ProgressDialog progressDialog;
    private RecyclerView mRvVideos;
    private WebInterface webInterface;
    private Preferences pref;
    private int classId = 1, sectionId = 1;
    LectureVideosAdapter mAdapter;
    Gson mGson;
    /**
     * Handed to the adapter in init and only refilled in place afterwards, so the adapter keeps
     * the same list instance.
     */
    ArrayList<VideoModel> mVideoModels = new ArrayList<>();


    private void bindViews() {
        mRvVideos = findViewById(R.id.rv_events);
    }

    private void getVideos() {

        progressDialog.show();
        // The full endpoint URL is passed on each call, built from the stored server address; no
        // class or section is sent.
        webInterface.getInstitutionVideos(pref.getUrl() + "index.php?mobile/view_video/")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        System.out.println("LectureVideosActivity.onFailure");
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        showMessageDialog("Unable to process you requesst.");
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        System.out.println("LectureVideosActivity.onResponse");
                        // Dismissed before any parsing, so every outcome below, including the
                        // silent one, leaves the screen usable.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.body() != null) {

                            try {

                                String jsonResponse = response.body().string();

                                try {
                                    JSONObject object = new JSONObject(jsonResponse);

                                    // Only a status of "true", in any letter case, updates the
                                    // list; a missing or different status leaves the list as it
                                    // was and shows no message.
                                    if (object.has("status") && object.getString("status").equalsIgnoreCase("true")) {
                                        // Videos sit in an array under the key "0"; a missing key
                                        // throws JSONException and shows the error dialog.
                                        JSONArray array = object.getJSONArray("0");

                                        ArrayList<VideoModel> models = mGson.fromJson(array.toString(), new TypeToken<List<VideoModel>>() {
                                        }.getType());

                                        // Clearing before addAll replaces the old entries instead
                                        // of appending to them, so a repeated load would not
                                        // duplicate videos.
                                        mVideoModels.clear();

                                        mVideoModels.addAll(models);

                                        mAdapter.notifyDataSetChanged();
                                    }

                                } catch (JSONException e) {
                                    showMessageDialog("Unknown error occurred.");
                                    e.printStackTrace();
                                }

                            } catch (IOException e) {
                                showMessageDialog("Unknown error occurred.");
                                e.printStackTrace();
                            }
                        } else {
                            // Retrofit leaves the body null for a non-success HTTP status, so such
                            // replies end here.
                            showMessageDialog("Unknown error occurred.");
                        }
                    }
                });
    }

    private void init() {
        pref = new Preferences(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        mGson = new Gson();
        mRvVideos.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LectureVideosAdapter(this, mVideoModels);
        mRvVideos.setAdapter(mAdapter);
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);

        try {
            // Without a stored CLASSID, parseInt("") throws and classId keeps its default of 1.
            classId = Integer.parseInt(prefs.getString("CLASSID", ""));
            System.out.println("LectureVideosActivity.init " + classId);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads pref, which init creates, so it comes after init in onCreate.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(LectureVideosActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_videos);
        bindViews();
        init();
        initRetrofit();
        // Started last because it uses the webInterface, progressDialog, mGson and mAdapter
        // created by the calls above.
        getVideos();
    }
}
