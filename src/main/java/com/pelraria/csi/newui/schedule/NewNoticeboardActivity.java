/*
 * Builds a Retrofit client on the stored school URL and works out which class and section to show.
 * It then starts two independent requests whose JSON array replies fill the schedule list and the
 * notice list. A student's ids come straight from the login preferences; for a parent they are
 * replaced by the first child's ids from the stored child data. The show method turns each reply
 * into one formatted text row per item.
 */
package com.pelraria.csi.newui.schedule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ListReplyCallback;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The class schedule and the notices of the signed-in student's class and section (a parent's first
 * child's).
 */
public class NewNoticeboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_noticeboard);
        setTitle(R.string.class_schedule);
        String url = new Preferences(this).getUrl();
        // Retrofit accepts a base URL only if it ends in "/", and the full route URLs below are
        // built from the same string.
        WebInterface webInterface = new Retrofit.Builder()
                .baseUrl(url)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);
        SharedPreferences settings = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        // Both default to "" and are used as they are when login stored none.
        String classId = settings.getString("CLASSID", "");
        String sectionId = settings.getString("SECTIONID", "");
        if (settings.getString("LOGINTYPE", "").equals("parent")) {
            // a parent sees their first child's, from the child list that the parent's home keeps
            try {
                // A JSONException from unreadable data, a missing "children" key or an empty array
                // leaves the ids read above in place; if class_id reads but section_id fails, only
                // classId has changed.
                JSONObject child = new JSONObject(new Preferences(this).getChildData(settings.getString("USERNAME", "")))
                        .getJSONArray("children").getJSONObject(0);
                classId = child.getString("class_id");
                sectionId = child.getString("section_id");
            } catch (JSONException e) {
                // no child listed yet: nothing to show
            }
        }

        // Example row: day "Monday", time_start "9:00", time_end "9:45" and subject "Math" give
        // "Monday, 9:00-9:45: Math".
        show(webInterface.getClassRoutine(url + "index.php?mobile/get_class_routine", classId, sectionId, null),
                R.id.lv_schedule, "%s, %s-%s: %s", "day", "time_start", "time_end", "subject");
        show(webInterface.getNewEventData(url + "index.php?mobile/get_class_events", classId, sectionId),
                R.id.lv_notices, "%s  %s\n%s", "date", "title", "description");
    }

    /** Lists the reply's items in the list, each as the format fills it with the keys' values. */
    private void show(Call<ResponseBody> call, final int listId, final String format, final String... keys) {
        call.enqueue(new ListReplyCallback(this) {
            @Override
            public void onList(JSONArray list) throws JSONException {
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    // One value per key, in key order, so the format's %s markers must match the
                    // keys in number and order.
                    Object[] values = new Object[keys.length];
                    for (int k = 0; k < keys.length; k++) {
                        // A missing key throws JSONException, and a format with more markers than
                        // keys throws as well; both end in ListReplyCallback's error toast, and
                        // this list stays unset.
                        values[k] = list.getJSONObject(i).getString(keys[k]);
                    }
                    rows.add(String.format(format, values));
                }
                ((ListView) findViewById(listId)).setAdapter(new ArrayAdapter<>(NewNoticeboardActivity.this,
                        android.R.layout.simple_list_item_1, rows));
            }
        });
    }
}
