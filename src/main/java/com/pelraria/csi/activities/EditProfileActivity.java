/*
 * Fills four fields with the signed-in user's profile as soon as the screen opens, and sends the
 * edited values back through ServerManager. The load uses a Retrofit callback directly, while the
 * save reports through this activity's ServerResponseHandler methods with SAVE_PROFILE_REQUEST as
 * its request code. After a successful save the edited name replaces the stored "USERNAME" and the
 * screen closes.
 */
package com.pelraria.csi.activities;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.AppConstants;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows the signed-in user's profile and saves the edited name, email, phone and address.
 */
public class EditProfileActivity extends AppCompatActivity implements ServerManager.ServerResponseHandler {
    /**
     * Passed to submitEditProfileDetails and handed back to requestFinished or requestFailed; this
     * activity makes only one such request, so the handlers do not check it.
     */
    private static final int SAVE_PROFILE_REQUEST = 2501;
    private EditText etName, etEmail, etPhone, etAddress;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        sharedPreferences = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etPhone = findViewById(R.id.et_phone);
        etAddress = findViewById(R.id.et_address);
        findViewById(R.id.btn_save_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required; email, phone and address may be sent empty.
                if (etName.getText().toString().trim().isEmpty()) {
                    etName.setError(getString(R.string.required));
                    return;
                }
                // Arguments are positional: user id, name, phone, an empty string, null, address,
                // three empty strings, email, another empty string and the request code, so
                // reordering any of them changes what is sent.
                new ServerManager(EditProfileActivity.this).submitEditProfileDetails(
                        sharedPreferences.getString("USERID", ""), etName.getText().toString().trim(),
                        etPhone.getText().toString().trim(), "", null, etAddress.getText().toString().trim(),
                        "", "", "", etEmail.getText().toString().trim(), "", SAVE_PROFILE_REQUEST);
            }
        });

        // The login type is sent twice, in the second and last positions of getProfileInfo.
        String loginType = sharedPreferences.getString("LOGINTYPE", "");
        new Retrofit.Builder()
                .baseUrl(AppConstants.SERVER_ADDRESS)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class)
                .getProfileInfo(Util.getServerUrl(this) + "index.php?mobile/get_profile_info", loginType,
                        sharedPreferences.getString("USERID", ""), sharedPreferences.getString("AUTHKEY", ""), loginType)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A reply without a body makes response.body() null and the call on it
                            // throws; that and any JSON error are caught and routed to onFailure,
                            // so every failure shows one message.
                            JSONObject profile = new JSONObject(response.body().string());
                            // optString gives an empty string for a missing key, so an absent
                            // field clears its box instead of throwing.
                            etName.setText(profile.optString("name"));
                            etEmail.setText(profile.optString("email"));
                            etPhone.setText(profile.optString("phone"));
                            etAddress.setText(profile.optString("address"));
                        } catch (Exception e) {
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(EditProfileActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void requestFinished(String response, int requestCode) {
        // The stored name comes from the field, not from the server response, which is not read.
        sharedPreferences.edit().putString("USERNAME", etName.getText().toString().trim()).apply();
        Toast.makeText(this, R.string.profile_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void requestFailed(String error, int requestCode) {
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    /**
     * Required by the handler interface; this screen requests no image.
     */
    @Override
    public void imageDownloaded(Bitmap bitmap, int requestCode) {
    }
}
