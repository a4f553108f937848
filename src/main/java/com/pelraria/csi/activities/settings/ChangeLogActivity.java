/*
 * Fetches the change log from the directory server when the screen is created and shows one list
 * row per version. The Retrofit callback reads the raw body as a JSON array, formats each entry
 * through a string resource and sets the adapter only at the end. Any read or parse error is
 * passed to onFailure, so a failed call and a bad reply both end in the same short toast.
 */
package com.pelraria.csi.activities.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the app's changes by version, from the school directory.
 */
public class ChangeLogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_log);
        final ListView lvChangeLog = findViewById(R.id.lv_change_log);
        WebInterface webInterface = new Retrofit.Builder()
                .baseUrl("https://directory.example/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);
        webInterface.getChangeLog().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body must be a JSON array of objects; a null body throws here and is
                    // caught below like a parse error.
                    JSONArray versions = new JSONArray(response.body().string());
                    ArrayList<String> rows = new ArrayList<>();
                    for (int i = 0; i < versions.length(); i++) {
                        JSONObject version = versions.getJSONObject(i);
                        // Each entry needs the version, date and changes keys; a missing one
                        // throws JSONException before the adapter is set, so no rows are shown at
                        // all.
                        rows.add(getString(R.string.change_log_row, version.getString("version"),
                                version.getString("date"), version.getString("changes")));
                    }
                    lvChangeLog.setAdapter(new ArrayAdapter<>(ChangeLogActivity.this,
                            android.R.layout.simple_list_item_1, rows));
                } catch (Exception e) {
                    // Sends a bad reply down the failure path so it shows the same message as a
                    // failed call.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(ChangeLogActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
