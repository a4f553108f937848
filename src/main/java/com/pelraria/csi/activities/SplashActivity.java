/*
 * Launch screen that picks where the app starts and, on first use, turns a school ID into a server
 * base URL. onCreate wires the buttons, builds a Retrofit client for a fixed directory host and
 * posts a check of the stored URL. If a URL is stored, the user goes to the course list; otherwise
 * the ID field and Go button fade in. Go looks up the school, saves its URL, starts a background
 * system fetch and, when online, asks the ServerManager for system information. The
 * requestFinished or requestFailed callback then opens the course list or the login screen. A
 * stored registered-user login skips all of this and opens the student home.
 */
package com.pelraria.csi.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.register.RegisterActivity;
import com.pelraria.csi.background.GetSystemAsyncTask;
import com.pelraria.csi.datamodels.SchoolInfo;
import com.pelraria.csi.utils.ConnectivityReceiver;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.WebInterface;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity implements ServerManager.ServerResponseHandler {
    ProgressDialog progressDialog;
    ServerManager serverManager;
    EditText et_school_id;
    Button btn_go;
    private Button btn_login;
    private TextView tvStartText;
    private Button btn_register;
    WebInterface webInterface;
    Preferences preferences;
    SharedPreferences sharedPreferences;
    /**
     * Request code passed with the system information request; the callbacks below receive it but
     * route only on the response content.
     */
    private final int GET_SYSTEM_INFO_REQUEST=1002;
    boolean isConnected;
    //Looks up the school by the entered unique ID and, on a match, stores its base URL and loads the system information
    final void buttonGo() {
        progressDialog.show();
        // The ID is sent exactly as typed, without trimming; Retrofit runs the call off the main
        // thread and delivers the callback on the main thread, so UI work inside it is allowed.
        webInterface.getSchoolList(et_school_id.getText().toString()).enqueue(new Callback<SchoolInfo>() {
            @Override
            public void onResponse(Call<SchoolInfo> call, Response<SchoolInfo> response) {
                SchoolInfo info=response.body();
                progressDialog.dismiss();
                // Retrofit gives a null body for a non-success HTTP status, so an unknown ID and a
                // match with no URL both end in the same toast.
                if(info!=null)
                {   if(info.getUrl()!=null)
                {
                    // The URL is stored twice: under "baseurl" in the shared preferences file and
                    // through Preferences, whose getUrl drives the start-up check on later
                    // launches.
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString("baseurl", info.getUrl());
                    editor.apply();
                    preferences.setURL(info.getUrl());
                    GetSystemAsyncTask getSystemAsyncTask=new GetSystemAsyncTask(SplashActivity.this,webInterface);
                    getSystemAsyncTask.execute();
                    // System information is requested only when the device is online; offline, the
                    // user stays on this screen with the URL already saved.
                    isConnected=ConnectivityReceiver.isConnected();
                    if (isConnected){
                        serverManager.getSystemInformation(GET_SYSTEM_INFO_REQUEST);
                        // A fresh dialog replaces the dismissed one but is never shown, so the
                        // isShowing check in requestFinished leaves it alone.
                        progressDialog = new ProgressDialog(SplashActivity.this);
                    }
                }
                else
                {
                    Toast.makeText(SplashActivity.this, "No match found!! Try again.", Toast.LENGTH_SHORT).show();
                }
                }else{
                    Toast.makeText(SplashActivity.this, "No match found!! Try again.", Toast.LENGTH_SHORT).show();
                    
                }
            }

            @Override
            public void onFailure(Call<SchoolInfo> call, Throwable t) {
                // Reached on network errors and on failures to parse the body into SchoolInfo, so
                // both cases get the same generic message.
                progressDialog.dismiss();
                Toast.makeText(SplashActivity.this, "Something went wrong!! Try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //Opens the login screen marked as a registered user and closes this screen
    final void goToLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        // Boolean extra under the key "Registered user", passed to the login screen.
        intent.putExtra("Registered user", true);
        startActivity(intent);
        finish();
    }

    /**
     * Retrofit needs the base URL to end with "/" so that relative endpoint paths in WebInterface
     * resolve under it.
     */
    private void initRetrofit() {
        OkHttpClient client = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://directory.example/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        webInterface = retrofit.create(WebInterface.class);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new Preferences(SplashActivity.this);
        // The same preferences file holds the URL saved by buttonGo and the USERID and LOGINTYPE
        // values read at the end of onCreate.
        sharedPreferences=getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_splash);

        et_school_id=(EditText)findViewById(R.id.tv_test);
        btn_go = findViewById(R.id.btn_go);
        btn_login = findViewById(R.id.btn_login);
        tvStartText = findViewById(R.id.text_for_launch);
        btn_register = findViewById(R.id.btn_register);
        // Not cancelable, so the user cannot dismiss the spinner while a lookup is running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        initRetrofit();
        serverManager=new ServerManager(this);

        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a completely empty field is rejected; whitespace-only input is still sent
                // to the directory.
                if(!et_school_id.getText().toString().equals("")){
                    buttonGo();
                }else{
                    Toast.makeText(SplashActivity.this, "Enter Unique School ID", Toast.LENGTH_SHORT).show();

                }
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SplashActivity.this,RegisterActivity.class);
                startActivity(intent);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });


        Handler handler = new Handler();

        //Shows the school ID input while no school URL is set, otherwise goes straight to the courses
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops a second screen from being launched when the registered-user check has
                // already finished this activity.
                if (isFinishing()) {
                    return;
                }
                if(preferences.getUrl().equals("default")){
                    Animation animationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                    et_school_id.setVisibility(View.VISIBLE);
                    et_school_id.setAnimation(animationFadeIn);
                    btn_go.setVisibility(View.VISIBLE);


                }else{
                    et_school_id.setVisibility(View.GONE);
                    btn_go.setVisibility(View.GONE);
                    Intent intent=new Intent(SplashActivity.this, CourseDisplayActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                }


            }
        }, 0);
        // Runs synchronously and takes precedence over the posted URL check: a stored user ID with
        // login type "Registered User" (case ignored) opens the student home.
        if ((sharedPreferences.getString("USERID",null))!=null&&sharedPreferences.getString("LOGINTYPE",null).equalsIgnoreCase("Registered User"))
        {
            Intent intent=new Intent(this, TempStudentHomeActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void imageDownloaded(Bitmap bmp, int requestCode) {

    }

    @Override
    public void requestFailed(String error, int requestCode) {
            // Any failed system information request sends the user to the login screen.
            progressDialog.dismiss();
            Intent intent=new Intent(SplashActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    @Override
    public void requestFinished(String response, int requestCode) {
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // A non-empty response opens the course list; a null or empty one opens login.
        if (response!=null&&!response.isEmpty()){
           Intent intent=new Intent(SplashActivity.this,CourseDisplayActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }else{
            Intent intent=new Intent(SplashActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }

    }

}
