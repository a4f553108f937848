/*
 * Fetches the school's notices as a list of NotificationModel, shows the title and date of each on
 * a two-line row in a plain ListView, and on a tap passes that notice's title and text to
 * NotificationDetailsActivity.
 */
package com.pelraria.csi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.NotificationModel;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.WebInterface;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The school's notices, each with its date; a tap opens the notice in full.
 */
public class NoticeboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticeboard);
        setTitle(R.string.noticeboard);
        String url = new Preferences(this).getUrl();
        new Retrofit.Builder().baseUrl(url).client(new OkHttpClient()).addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class)
                .getNoticeBoard(url + "index.php?mobile/get_noticeboard").enqueue(new Callback<ArrayList<NotificationModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<NotificationModel>> call, Response<ArrayList<NotificationModel>> response) {
                        // A reply without a body, such as one with an error status, is handled
                        // like a lost connection; the null Throwable is never read by onFailure.
                        if (response.body() == null) {
                            onFailure(call, null);
                            return;
                        }
                        showNotices(response.body());
                    }

                    @Override
                    public void onFailure(Call<ArrayList<NotificationModel>> call, Throwable t) {
                        Toast.makeText(NoticeboardActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Final so that the click listener can index into it; row n of the list is notice n, because
     * the rows are built in the same order.
     */
    private void showNotices(final List<NotificationModel> notices) {
        List<String> rows = new ArrayList<>();
        for (NotificationModel notice : notices) {
            // Title and date share one row, split by a newline, because simple_list_item_1 has
            // just one text view.
            rows.add(notice.getNotice_title() + "\n" + notice.getNotice_date());
        }
        ListView list = findViewById(R.id.lv_notices);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keys "Title" and "Details" must match the ones NotificationDetailsActivity
                // reads.
                startActivity(new Intent(NoticeboardActivity.this, NotificationDetailsActivity.class)
                        .putExtra("Title", notices.get(position).getNotice_title())
                        .putExtra("Details", notices.get(position).getNotice()));
            }
        });
    }
}
