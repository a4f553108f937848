/*
 * Shows a help screen with four entries: two cached contacts (account manager and customer care),
 * a call-back request, and a link to support tickets. On creation it builds a Retrofit
 * WebInterface from the stored base URL, then fetches the logged-in profile and, through
 * ServerManager, the system name. It also chains two help-page requests, so the account manager
 * row (type "0") is stored before the customer care row (type "1") is fetched. Taps read the
 * cached JSON back with Gson; while Preferences still returns "default" for a contact, its dialog
 * shows no number. ServerManager replies arrive in requestFinished and are told apart by their
 * request tag.
 */
package com.pelraria.csi.activities.help;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.help.model.Help;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
 * Serves as its own click listener for the four rows and as the ServerManager response handler,
 * since init passes this to the ServerManager constructor.
 */
public class AdminHelpActivity extends AppCompatActivity implements View.OnClickListener,ServerManager.ServerResponseHandler {

    private LinearLayout mLlAccountMgr,mLlCustCare,mLlCallback,mLlSupport;
    /**
     * The session values authKey, loginType and userId are read from shared preferences in init
     * and sent with the profile request; a missing key gives an empty string.
     */
    private String authKey;
    private String loginType;
    private String userId;
    private WebInterface webInterface;
    Gson gson;
    ServerManager serverManager;
    Preferences preferences;
    /**
     * These are overwritten by every profile row parsed, so after a multi-row reply they hold the
     * last row's values.
     */
    String name;
    String email;
    String mobile;
    /**
     * Tags that requestFinished uses to tell ServerManager replies apart; only the system-info and
     * call-back tags are passed to ServerManager here.
     */
    private final int GET_MY_PROFILE_REQUEST = 1000;
    private final int GET_SYSTEM_INFO_REQUEST = 1001;
    private final int CALL_ME_BACK = 1002;
    /**
     * A new dialog is created for each confirmed call-back and dismissed when the CALL_ME_BACK
     * reply arrives.
     */
    ProgressDialog progressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_help);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initToolbar();
        bindViews();

        // Must exist before initRetrofit and init, both of which read the base URL from it.
        preferences = new Preferences(AdminHelpActivity.this);
        initRetrofit(preferences.getUrl());

        // init uses webInterface, so it has to run after initRetrofit.
        init();

        callHelpApiAccountManger();

    }

    /**
     * Fetches the account manager help table and stores the row whose type is "0" as Gson JSON,
     * then starts the customer care fetch.
     */
    private void callHelpApiAccountManger() {
        Call<Help> call = webInterface.getHelp(preferences.getUrl() + "index.php?mobile/manager_help_page_api");

        call.enqueue(new Callback<Help>() {
            @Override
            public void onResponse(Call<Help> call, Response<Help> response) {
                try {
                    if (response.body() != null) {
                        Help help = response.body();

                        // If several rows have type "0", the last one wins; if none matches, the
                        // previously cached value is kept.
                        for (int iCount = 0; iCount < help.getHelpTable().size(); iCount++) {
                            if (help.getHelpTable().get(iCount).getType().equals("0")) {
                                preferences.setAccountManager(gson.toJson(help.getHelpTable().get(iCount)));
                            }
                        }

                        // Runs only when this response has a body; a failure or a null body leaves
                        // both contacts as they were cached before.
                        callHelpApiCustomerCare();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Network failures are ignored, so taps keep using whatever was cached earlier.
            @Override
            public void onFailure(Call<Help> call, Throwable t) {



            }
        });
    }

    /**
     * Same as the account manager fetch but keeps type "1" rows under the customer care key.
     */
    final void callHelpApiCustomerCare() {
        Call<Help> call = webInterface.getHelp(preferences.getUrl() + "index.php?mobile/customer_help_page_api");

        call.enqueue(new Callback<Help>() {
            @Override
            public void onResponse(Call<Help> call, Response<Help> response) {
                try {
                    if (response.body() != null) {
                        Help help = response.body();

                        for (int iCount = 0; iCount < help.getHelpTable().size(); iCount++) {
                            if (help.getHelpTable().get(iCount).getType().equals("1")) {
                                preferences.setCustomerCare(gson.toJson(help.getHelpTable().get(iCount)));
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Help> call, Throwable t) {



            }
        });
    }

    private void bindViews() {
        mLlAccountMgr = findViewById(R.id.llAccountMgr);
        mLlCustCare = findViewById(R.id.llCustCare);
        mLlCallback = findViewById(R.id.llCallback);
        mLlSupport = findViewById(R.id.llSupport);

        mLlAccountMgr.setOnClickListener(this);
        mLlCustCare.setOnClickListener(this);
        mLlCallback.setOnClickListener(this);
        mLlSupport.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llAccountMgr:
                // "default" is the value treated as meaning no contact has been cached yet; only
                // then is the number-less dialog shown.
                if (!preferences.getAccountManager().equals("default")) {
                    Help.HelpTable helpTable = gson.fromJson(preferences.getAccountManager(),Help.HelpTable.class);
                    showDialog("Account Manager", helpTable.getName() + " : " + helpTable.getMobNumber(), helpTable);
                } else {
                    showDialog("Account Manager", "No number availble", null);
                }

                break;
            case R.id.llCustCare:
                if (!preferences.getCustomerCare().equals("default")) {

                    Help.HelpTable helpTable = gson.fromJson(preferences.getCustomerCare(),Help.HelpTable.class);
                    showDialog("ic_customercare", helpTable.getName() + " : " + helpTable.getMobNumber(), helpTable);

                } else {
                    showDialog("ic_customercare", "No number availble", null);
                }


                break;
            case R.id.llCallback:
                try {
                    // Shows a confirmation dialog first; nothing is sent unless the user presses
                    // OK.
                    callmeBack();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llSupport:

                // Opens the ticket screen with a left slide, the opposite of the right slide used
                // when leaving this screen.
                Intent inte = new Intent(AdminHelpActivity.this,SupportTicketActivity.class);
                startActivity(inte);
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
                break;
        }
    }

    private void callmeBack()throws UnsupportedEncodingException{
        new MaterialDialog.Builder(AdminHelpActivity.this)
                .title("Call Back")
                .content("Do you want to send a callback request? If you proceed one of our representative will get back to you shortly.")
                .positiveText("OK")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            // Encoding makes the text fit a query parameter: spaces become "+" and
                            // commas "%2C", so "from N, S." turns into "from+N%2C+S.".
                            String message = URLEncoder.encode("We have a call back request from " +
                                            preferences.getName() + ", " +
                                            preferences.getSystemName() + "."
                                    , "utf-8");
                            // Created before the request is sent so requestFinished can dismiss it
                            // on the CALL_ME_BACK reply.
                            progressDialog = new ProgressDialog(AdminHelpActivity.this);
                            progressDialog.show();
                            // the callback request is sent as an SMS through the gateway
                            serverManager.callMeBack(" http://skysms.ubisky.in/submitsms.jsp?user=YOUR_SMS_USER&key=YOUR_SMS_KEY&mobile=5550100000,5550100001&message=" +
                                    message + ".&senderid=BRIGHTPATH&accusage=1",CALL_ME_BACK);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    private void init() {
        gson = new Gson();
        serverManager = new ServerManager(this);

        // This local name hides the Preferences field, which is why the profile code below refers
        // to this.preferences.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        authKey = preferences.getString("AUTHKEY","");
        loginType = preferences.getString("LOGINTYPE","");
        userId = preferences.getString("USERID","");

        name = "";
        email = "";

        // Sends the session values read above with the profile request; the reply is handled
        // inline, not through requestFinished.
        Call<ResponseBody> call = webInterface.getMyProfile(this.preferences.getUrl() + "index.php?mobile/get_loggedin_user_profile", authKey, loginType, userId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // On a non-success status body() is null, so the exception raised here lands
                    // in the catch below and the stored profile stays unchanged.
                    String responseString = response.body().string();

                    JSONArray jArray = new JSONArray(responseString);
                    // The reply is a JSON array; each element overwrites the stored name, email
                    // and mobile, and missing keys become empty strings through optString.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        name = json_data.optString("name");
                        email = json_data.optString("email");
                        mobile = json_data.optString("mob_number");

                        AdminHelpActivity.this.preferences.setUserName(name);
                        AdminHelpActivity.this.preferences.setEmail(email);
                        AdminHelpActivity.this.preferences.setMobile(mobile);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

        // The reply comes back through requestFinished with this tag and supplies the system name
        // used in the call-back message.
        serverManager.getSystemInfo(GET_SYSTEM_INFO_REQUEST);

    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Brightpath Care");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Retrofit rejects a base URL that does not end in "/"; the calls in this class pass full URLs
     * built from the same preference value.
     */
    private void initRetrofit(String url) {
        OkHttpClient client = new OkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        webInterface = retrofit.create(WebInterface.class);
    }

    @Override
    public void requestFinished(String responseString, int requestTag) {
        // Every ServerManager reply is printed to standard output before it is parsed.
        System.out.println("response = [" + responseString + "], requestTag = [" + requestTag + "]");
        try {
            // Parses the same array format as the inline profile handler in init, storing the last
            // row's values.
            if (requestTag == GET_MY_PROFILE_REQUEST) {
                JSONArray jArray = new JSONArray(responseString);
                for(int i = 0; i<jArray.length(); i++){
                    JSONObject json_data = jArray.getJSONObject(i);
                    name = json_data.optString("name");
                    email = json_data.optString("email");
                    mobile = json_data.optString("mob_number");

                    preferences.setUserName(name);
                    preferences.setEmail(email);
                    preferences.setMobile(mobile);
                }
            }
            // The reply for this tag is a single JSON object; a missing "system_name" is stored as
            // an empty string.
            if (requestTag == GET_SYSTEM_INFO_REQUEST) {
                JSONObject jObject = new JSONObject(responseString);
                preferences.setSystemName(jObject.optString("system_name"));
            }

            if (requestTag == CALL_ME_BACK) {

                // Any reply with this tag closes the progress dialog and shows the success toast;
                // its content is not checked.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                Toast toast = Toast.makeText(AdminHelpActivity.this, "Call back request submitted successfully. One " +
                        "of our representative will get back to you soon.", Toast.LENGTH_SHORT);
                toast.show();

            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No images are requested from this screen, so this handler does nothing.
     */
    @Override
    public void imageDownloaded(Bitmap bitmap, int requestTag) {

    }

    /**
     * Failed requests are ignored; a failed call-back leaves its progress dialog open.
     */
    @Override
    public void requestFailed(String error, int requestTag) {

    }


    @Override
    public void onBackPressed() {
        // Finishes the activity and then plays the right-slide exit, the same exit used by the
        // toolbar's up button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
    }

    /**
     * Builds a Call/Cancel dialog; helpTable is null when no contact is cached, and only the
     * number is taken from it.
     */
    private void showDialog(String header, String message, final Help.HelpTable helpTable) {

        new MaterialDialog.Builder(this)
                .title(header)
                .content(message)
                .positiveText("Call")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        String mobNumber = "";

                        if (helpTable != null) {
                            mobNumber = helpTable.getMobNumber();
                        } else {
                            mobNumber = "";
                        }
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call; with a null helpTable the dialer opens with an empty number.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mobNumber, null));
                        startActivity(intent);

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
