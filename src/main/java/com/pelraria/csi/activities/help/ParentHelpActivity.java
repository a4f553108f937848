/*
 * Shows a help screen with three school contacts (IT admin, office and principal), each cached in
 * Preferences as Gson JSON. onCreate builds the Retrofit WebInterface and, in the same step, the
 * Preferences instance, then requests the help table once and gives the rows to Preferences to
 * store. A tap deserializes the cached row and offers to open the dialer with its number. While
 * Preferences returns "default" for that contact, the dialog shows no number.
 */
package com.pelraria.csi.activities.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.help.model.Help;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ParentHelpActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout mLlItadmin,mLlOffice,mLlPrincipal;
    private WebInterface webInterface;
    /**
     * Created in initRetrofit, so anything that reads it must run after that call.
     */
    Preferences preferences;
    /**
     * Created in callHelpApi, which onCreate runs before any tap can reach onClick's fromJson
     * calls.
     */
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_help);

        initToolbar();
        bindViews();

        // initRetrofit creates preferences, which callHelpApi needs for the URL, so the order of
        // these two calls matters.
        initRetrofit();
        callHelpApi();
    }

    private void callHelpApi() {
        gson = new Gson();
        // The full URL comes from the same stored base as the Retrofit instance; one request
        // supplies all three contacts.
        Call<Help> call = webInterface.getHelp(preferences.getUrl() + "index.php?mobile/admin_help_page_api");
        call.enqueue(new Callback<Help>() {
            @Override
            public void onResponse(Call<Help> call, Response<Help> response) {
                try {
                    if (response.body() != null) {
                        Help help = response.body();
                        // Each row names its contact in "type"; a school may give fewer than three.
                        if (help.getHelpTable() != null) {
                            preferences.setHelpContacts(gson, help.getHelpTable());
                        }
                    }
                } catch (Exception e) {
                    // Any parse or storage error is printed and dropped, leaving earlier cached
                    // contacts in place.
                    e.printStackTrace();
                }

            }

            // Failures are ignored; taps keep showing whatever was cached before.
            @Override
            public void onFailure(Call<Help> call, Throwable t) {
            }
        });
    }

    private void bindViews() {
        mLlItadmin = findViewById(R.id.llItadmin);
        mLlOffice = findViewById(R.id.llOffice);
        mLlPrincipal = findViewById(R.id.llPrincipal);

        mLlItadmin.setOnClickListener(this);
        mLlOffice.setOnClickListener(this);
        mLlPrincipal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llItadmin:
                // "default" is the value treated as no cached contact; each of the three cases
                // follows the same pattern.
                if (!preferences.getItadmin().equals("default")) {
                    Help.HelpTable helpTable = gson.fromJson(preferences.getItadmin(),Help.HelpTable.class);
                    showDialog("IT Admin", helpTable.getName() + " : " + helpTable.getMobNumber(), helpTable);
                } else {
                    showDialog("IT Admin", "No number availble", null);
                }

                break;
            case R.id.llOffice:
                if (!preferences.getOffice().equals("default")) {
                    Help.HelpTable helpTable = gson.fromJson(preferences.getOffice(),Help.HelpTable.class);
                    showDialog("Office", helpTable.getName() + " : " + helpTable.getMobNumber(), helpTable);
                } else {
                    showDialog("Office", "No number availble", null);
                }
                break;
            case R.id.llPrincipal:
                if (!preferences.getPrincipal().equals("default")) {
                    Help.HelpTable helpTable = gson.fromJson(preferences.getPrincipal(),Help.HelpTable.class);
                    showDialog("Principal", helpTable.getName() + " : " + helpTable.getMobNumber(), helpTable);
                } else {
                    showDialog("Principal", "No number availble", null);
                }

                break;
        }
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

    private void initRetrofit() {
        // Built here because the Retrofit base URL comes from it; Retrofit rejects a base URL that
        // does not end in "/".
        preferences = new Preferences(ParentHelpActivity.this);
        OkHttpClient client = new OkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(preferences.getUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        webInterface = retrofit.create(WebInterface.class);
    }

    /**
     * With a null helpTable the Call button still opens the dialer, but with an empty number.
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
                        // ACTION_DIAL fills the number into the dialer without placing the call.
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

    @Override
    public void onBackPressed() {
        // Finishes and then swaps in the right-slide exit, the same one used by the toolbar's up
        // button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
    }
}
