/*
 * Uploads pending attendance records as a dispatcher job. getData opens Realm with Util's config
 * and finds SyncModel rows whose isSynced is false. Only if there are any does it build the
 * Retrofit client, and then it calls callApi once per row. callApi turns the row's stored JSON
 * into a string map and posts it with the row's fields. When the reply has status SUCCESS, it
 * marks that row synced in the same Realm and shows a notification.
 */
package com.pelraria.csi.job.firebase;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelraria.csi.R;
import com.pelraria.csi.dbmodels.SyncModel;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.WebInterface;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SyncJobService extends JobService {
    private static final String TAG = "SyncJobService";

    /**
     * Opened in getData and used again inside the response callbacks to find and update the synced
     * row.
     */
    Realm realm;
    /**
     * Set in initRetrofit; callApi uses both this and webInterface, so initRetrofit must run
     * before the first upload.
     */
    private Preferences pref;

    private WebInterface webInterface;

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "onStartJob: ");
        getData();
        // Returning false tells the dispatcher no work is pending, though the enqueued uploads
        // still finish asynchronously.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        Log.d(TAG, "onStopJob: ");
        // False means the job is not rescheduled when stopped.
        return false;
    }


    private void callApi(final SyncModel item) {


        // If parsing fails, jsonObject stays null; toMap then catches the resulting exception and
        // returns an empty map, so the upload goes out with no attendance entries.
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        try {
            jsonArray = new JSONArray(item.getMapData());
            // Only the first element is used: stored data [{"12":"1","13":"0"}] becomes the map
            // 12→1, 13→0.
            jsonObject = jsonArray.getJSONObject(0);

            Log.d(TAG, "callApi:  "+jsonArray.toString());

           Log.d(TAG, "jsonObject:  "+jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> attendance = new HashMap<>();

        try {
            attendance = toMap(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Full endpoint URL built from the stored base URL and passed with each call.
        String url = pref.getUrl() + "index.php?mobile/attendance_update_api/";
        webInterface.submitAttendance(url, item.getClass_id(), item.getSession(),
                item.getYear(), item.getTimestamp(), item.getSection_id(),
                attendance, item.getUser_id(), item.getUser_name(), item.getSubject() == null ? "" : item.getSubject())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            ResponseBody body = response.body();
                            // Retrofit gives a null body for unsuccessful responses; the row then
                            // stays unsynced and is retried on the next run.
                            if (body == null) {
                                return;
                            }
                            String string = body.string();
                            JSONObject object = new JSONObject(string);

                            // Only an exact "SUCCESS" marks the row synced; a missing status
                            // throws JSONException, which is caught, so the row stays pending.
                            if (object.getString("status").equals("SUCCESS")) {
                                //update synced value as true in local db
                                SyncModel syncModel = realm.where(SyncModel.class).equalTo("id", item.getId()).findFirst();
                                realm.beginTransaction();
                                syncModel.setSynced(true);
                                realm.commitTransaction();

                                // Shown once per successful row; the fixed id 1 makes each one
                                // replace the last.
                                showNotification();


                            }

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures are only logged; the row stays unsynced for a later
                        // run.
                        Log.d(TAG, "onFailure: ");
                    }
                });

    }

    private void getData() {
        realm = Realm.getInstance(Util.getRealmConfig());

        RealmResults<SyncModel> syncModels = realm.where(SyncModel.class).equalTo("isSynced", false).findAll();

        System.out.println("SyncJob.getData  ++==" + syncModels.size());
        // The HTTP client and preferences are built only when there is work to send.
        if (syncModels.size() != 0) {
            initRetrofit();
            for (int i = 0; i < syncModels.size(); i++) {
                SyncModel syncModel = syncModels.get(i);
                callApi(syncModel);
            }
        }
    }

    private void initRetrofit() {
        pref = new Preferences(getApplicationContext());
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
        webInterface = new Retrofit.Builder()
                .baseUrl(pref.getUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebInterface.class);
    }


    /**
     * Posts a fixed "synced" notification under id 1, so at most one is shown at a time.
     */
    final void showNotification() {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_if_circle_check_2381336)
                        .setContentTitle("Attendance successfully synced.")
                        .setContentText("Pelraria");


        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        mNotificationManager.notify(1, mBuilder.build());


    }


    /**
     * Copies every key with its value as a string, for example {"5":1} becomes 5→"1". Any
     * exception inside, including a null object, is caught and the entries gathered so far are
     * returned.
     */
    public static HashMap<String, String> toMap(JSONObject object) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();

        Iterator keys = null;
        try {
            keys = object.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = object.getString(key);
                map.put(key, value);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


}
