/*
 * Runs one HTTP request on a background thread and then, on the main thread, copies fields of the
 * JSON reply into Preferences. doInBackground builds the URL from the stored server address plus
 * the system-info route, runs the call synchronously and returns the raw body text. onPostExecute
 * parses that text. A failed request stores nothing.
 */
package com.pelraria.csi.background;

import android.content.Context;
import android.os.AsyncTask;

import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Fetches the system information of the signed-in user's server (Util.getServerUrl) in the
 * background and stores its links in Preferences, under the keys the intro screen uses.
 */
public class GetSystemAsyncTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final Preferences preferences;
    private final WebInterface webInterface;

    public GetSystemAsyncTask(Context context, WebInterface webInterface) {
        this.context = context.getApplicationContext();
        this.preferences = new Preferences(context);
        this.webInterface = webInterface;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            ResponseBody body = webInterface.getSystem(Util.getServerUrl(context) + ServerManager.SYSTEM_INFO_ROUTE)
                    .execute().body();
            // A missing body, or any exception from the call or from reading the body, gives null,
            // which onPostExecute treats as nothing to store.
            return body != null ? body.string() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws JSONException when a key is absent. The keys before it are then
            // already saved and the rest are skipped, so the order of these calls decides which
            // values a partial reply still stores.
            preferences.setAboutUrl(jsonObject.getString("about"));
            preferences.setWebsiteURL(jsonObject.getString("website_url"));
            preferences.setIDCardURL(jsonObject.getString("idcard_url"));
            preferences.setSmsURL(jsonObject.getString("sms_url"));
            preferences.setVoiceURL(jsonObject.getString("voice_url"));
            preferences.setAdminGuide(jsonObject.getString("admin_guide"));
            preferences.setTeacherGuide(jsonObject.getString("teacher_guide"));
            preferences.setStudentGuide(jsonObject.getString("student_guide"));
            preferences.setSystemInfoYear(jsonObject.getString("year"));
            preferences.setSystemResourceUrl(jsonObject.getString("resource_domain"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
