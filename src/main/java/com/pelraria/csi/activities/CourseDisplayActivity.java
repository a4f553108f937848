/*
 * Shows a course introduction screen and, when the device reports a connection at startup, asks
 * the ServerManager for system information under request id 1002. The ServerManager answers
 * through the ServerResponseHandler callbacks on this activity. requestFinished parses the JSON
 * reply, stores its URLs, guide links, year and resource domain through Preferences, and loads the
 * logo image with Glide. requestFailed dismisses the dialog and either shows a toast or moves on
 * to LoginActivity. The Next button opens LoginActivity and closes this screen.
 */
package com.pelraria.csi.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelraria.csi.R;
import com.pelraria.csi.utils.ConnectivityReceiver;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.WebInterface;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CourseDisplayActivity extends AppCompatActivity implements ServerManager.ServerResponseHandler
{
    private Button btnNext;
    private TextView tvMainContent, tvSubtitle;
    private ImageView imgLogo;
    private WebInterface webInterface;
    private ServerManager serverManager;
    private String video_url;
    private Preferences myPreferences;
    private ProgressDialog progressDialog;
    private Preferences pref;
    private SharedPreferences preferences;
    private boolean isConnected = false;

    /**
     * Builds a Retrofit client that converts with Gson and keeps the generated WebInterface proxy;
     * Retrofit rejects a base URL that does not end with a slash.
     */
    private void initRetrofit() {
        OkHttpClient okClient = new OkHttpClient();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        webInterface = retrofit.create(WebInterface.class);
    }

    @Override
    public void imageDownloaded(Bitmap bitmap, int callId) {
        // Images are loaded with Glide instead.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_display);

        btnNext = (Button)findViewById(R.id.btnNext);
        tvMainContent =(TextView)findViewById(R.id.tvMainContent);
        tvSubtitle =(TextView)findViewById(R.id.tvSubtitle);
        imgLogo =(ImageView)findViewById(R.id.imgLogo);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        pref = new Preferences(CourseDisplayActivity.this);
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        serverManager = new ServerManager(this);
        myPreferences = new Preferences(CourseDisplayActivity.this);
        initRetrofit();

        serverManager = new ServerManager(CourseDisplayActivity.this);

        // Connectivity is checked once, at creation. When offline no request is sent, so neither
        // callback runs and only the Next button leads on.
        isConnected = ConnectivityReceiver.isConnected();
        if (isConnected) {
            // This id comes back as callId in both callbacks, but neither callback branches on it.
            serverManager.getSystemInformation(GET_SYSTEM_INFO_REQUEST);
            progressDialog = new ProgressDialog(getApplicationContext());
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish after startActivity removes this screen from the back stack, so Back from
                // the login screen does not return here.
                Intent myIntent = new Intent(CourseDisplayActivity.this, LoginActivity.class);
                startActivity(myIntent);
                finish();
                // The slide animation applies to the transition just started, so this call stays
                // after startActivity and finish.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }



    /**
     * Declaring this below onCreate is fine, because Java resolves instance fields used in methods
     * regardless of their order in the source.
     */
    private final int GET_SYSTEM_INFO_REQUEST = 1002;
    @Override
    public void requestFailed(String error, int callId) {
        // Dismissing only when showing means a failure that arrives while no dialog is on screen
        // does nothing here.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A non-empty error shows a generic toast and keeps the user here. A null or empty error
        // instead sends the user to LoginActivity and finishes this screen.
        if(error!=null && !error.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(CourseDisplayActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void requestFinished(String json, int callId) {
        System.out.println("CourseDisplayActivity.requestFinished "+json);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String title, subtitle;
        String image, about, websiteURL, idcardURL, smsURL, voiceURL, adminGuide, teacherGuide, studentGuide,  year, resource_domain;
        JSONObject jsonObject = null;
        try {
            // Unparseable text prints a stack trace and returns, so nothing is stored and no logo
            // is loaded.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // getString throws JSONException when a key is missing. For example, if "year" is absent,
        // video_url has already been set, but resource_domain, about, every preference write and
        // the logo load are skipped.
        try {
            title = jsonObject.getString("main_title");
            subtitle = jsonObject.getString("title_2");
            image = jsonObject.getString("image");
            video_url = jsonObject.getString("video");
            websiteURL=jsonObject.getString("website_url");
            idcardURL=jsonObject.getString("idcard_url");
            smsURL=jsonObject.getString("sms_url");
            voiceURL=jsonObject.getString("voice_url");
            adminGuide=jsonObject.getString("admin_guide");
            teacherGuide=jsonObject.getString("teacher_guide");
            studentGuide=jsonObject.getString("student_guide");
            year=jsonObject.getString("year");
            resource_domain=jsonObject.getString("resource_domain");


            about =jsonObject.getString("about");
            // The about URL is also written to this shared preferences file. apply commits it
            // asynchronously without blocking the callback.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("aboutUrl",about);
            editor.apply();

            pref.setAboutUrl(about);
            pref.setWebsiteURL(websiteURL);
            pref.setIDCardURL(idcardURL);
            pref.setSmsURL(smsURL);
            pref.setVoiceURL(voiceURL);
            pref.setAdminGuide(adminGuide);
            pref.setTeacherGuide(teacherGuide);
            pref.setStudentGuide(studentGuide);
            pref.setSystemInfoYear(year);
            pref.setSystemResourceUrl(resource_domain);

            // Glide is given the application context, so the image request is not tied to this
            // activity's lifecycle.
            Glide.with(getApplicationContext()).load(image).into(imgLogo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
