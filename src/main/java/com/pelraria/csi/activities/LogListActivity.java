/*
 * Fetches every log entry in one request and shows them in a tabbed pager. Gson parses the reply
 * into a LogResult, whose list is sorted in the reverse of LogItem's own ordering and then given
 * to LogViewPagerAdapter to build the tabs. A reply without a list is treated like a network
 * failure.
 */
package com.pelraria.csi.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.LogViewPagerAdapter;
import com.pelraria.csi.datamodels.LogItem;
import com.pelraria.csi.datamodels.LogResult;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.WebInterface;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The school's activity logs, newest first, in one tab per kind (general, marks, accounts,
 * attendance, SMS, study materials).
 */
public class LogListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_list);
        setTitle(R.string.logs);
        String url = new Preferences(this).getUrl();
        new Retrofit.Builder().baseUrl(url).client(new OkHttpClient()).addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class)
                .getLogs(url + "index.php?mobile/get_logs").enqueue(new Callback<LogResult>() {
                    @Override
                    public void onResponse(Call<LogResult> call, Response<LogResult> response) {
                        // A missing body or missing list is reported through onFailure with a null
                        // Throwable, so the user sees the same toast as for a network error.
                        if (response.body() == null || response.body().getLogs() == null) {
                            onFailure(call, null);
                            return;
                        }
                        ArrayList<LogItem> logs = response.body().getLogs();
                        // reverseOrder relies on LogItem being Comparable; the list is sorted in
                        // place before the adapter receives it.
                        Collections.sort(logs, Collections.<LogItem>reverseOrder());
                        ViewPager pager = findViewById(R.id.log_pager);
                        // The pager and tabs are set up only once the reply arrives, so they stay
                        // empty until then.
                        pager.setAdapter(new LogViewPagerAdapter(getSupportFragmentManager(), logs));
                        ((TabLayout) findViewById(R.id.log_tabs)).setupWithViewPager(pager);
                    }

                    @Override
                    public void onFailure(Call<LogResult> call, Throwable t) {
                        Toast.makeText(LogListActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
