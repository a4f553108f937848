/*
 * Validates the old password and a repeated new one, then asks the server to change the password
 * of the user stored in shared preferences. On success the new password replaces the one saved
 * there under "PASSWORD" and the screen closes.
 */
package com.pelraria.csi.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.AppConstants;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.StatusReplyCallback;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Changes the signed-in user's password: the old one, then the new one twice.
 */
public class EditPasswordActivity extends AppCompatActivity {
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private ProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        sharedPreferences = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        etOldPassword = findViewById(R.id.et_old_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the request is running.
        progressDialog.setCancelable(false);
        findViewById(R.id.btn_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePassword();
            }
        });
    }

    private void savePassword() {
        String oldPassword = etOldPassword.getText().toString().trim();
        final String newPassword = etNewPassword.getText().toString().trim();
        if (oldPassword.isEmpty()) {
            etOldPassword.setError(getString(R.string.required));
            return;
        }
        // One error covers both an empty new password and a mismatch, and it is set on the confirm
        // field; both sides are trimmed, so "abc" and "abc " match.
        if (newPassword.isEmpty() || !newPassword.equals(etConfirmPassword.getText().toString().trim())) {
            etConfirmPassword.setError(getString(R.string.passwords_do_not_match));
            return;
        }
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        // Built per request with the AppConstants address as its base; the endpoint is passed in
        // full, built from Util.getServerUrl.
        WebInterface webInterface = new Retrofit.Builder()
                .baseUrl(AppConstants.SERVER_ADDRESS)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);
        // Login type and user id identify the account; the new password comes before the old one
        // in the arguments.
        webInterface.updatePassword(Util.getServerUrl(this) + "index.php?mobile/update_password",
                sharedPreferences.getString("LOGINTYPE", ""), sharedPreferences.getString("USERID", ""),
                newPassword, oldPassword).enqueue(new StatusReplyCallback(this, progressDialog) {
            @Override
            public void onSuccess(JSONObject reply) {
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the finish right after loses nothing.
                sharedPreferences.edit().putString("PASSWORD", newPassword).apply();
                Toast.makeText(EditPasswordActivity.this, R.string.password_changed, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
