/*
 * Loads the signed-in user's profile from the school server, using the auth key, login type and
 * user id saved at sign-in, and fills four text views from the first element of the returned list.
 */
package com.pelraria.csi.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ListReplyCallback;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The signed-in user's profile: name, role, email and mobile number.
 */
public class MyProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setTitle(R.string.my_profile);
        SharedPreferences shared = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        // Final so that the callback can use it; the role shown is this stored login type, not a
        // value from the reply.
        final String loginType = shared.getString("LOGINTYPE", "");
        String url = new Preferences(this).getUrl();
        // The school address serves as the base URL and, with the action appended, as the full
        // address of the call.
        new Retrofit.Builder().baseUrl(url).client(new OkHttpClient()).addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class)
                .getMyProfile(url + "index.php?mobile/get_loggedin_user_profile", shared.getString("AUTHKEY", ""),
                        loginType, shared.getString("USERID", ""))
                .enqueue(new ListReplyCallback(this) {
                    @Override
                    public void onList(JSONArray list) throws JSONException {
                        // Only the first element is read; getString throws JSONException when the
                        // name is missing, while email and mobile number fall back to "" through
                        // optString.
                        JSONObject profile = list.getJSONObject(0);
                        ((TextView) findViewById(R.id.tv_profile_name)).setText(profile.getString("name"));
                        ((TextView) findViewById(R.id.tv_profile_role)).setText(loginType);
                        ((TextView) findViewById(R.id.tv_profile_email)).setText(profile.optString("email"));
                        ((TextView) findViewById(R.id.tv_profile_phone)).setText(profile.optString("mob_number"));
                    }
                });
    }
}
