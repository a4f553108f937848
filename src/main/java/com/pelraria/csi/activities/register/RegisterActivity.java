/*
 * Collects registration details, checks the required ones, and posts all five fields to a fixed
 * register server from AppConstants rather than the configured school URL. A non-cancelable
 * progress dialog covers the request and is handed to StatusReplyCallback. On success, the user is
 * sent to LoginActivity with a flag extra and this screen is finished.
 */
package com.pelraria.csi.activities.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.LoginActivity;
import com.pelraria.csi.utils.AppConstants;
import com.pelraria.csi.webservice.StatusReplyCallback;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registers a new user on the register server; the user then signs in with phone and password.
 */
public class RegisterActivity extends AppCompatActivity {
    private EditText etName, etClass, etSchool, etPhone, etPassword;
    private ProgressDialog progressDialog;
    private WebInterface webInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        etName = findViewById(R.id.et_name);
        etClass = findViewById(R.id.et_class);
        etSchool = findViewById(R.id.et_school);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so back presses and outside taps cannot dismiss the dialog while the
        // request runs.
        progressDialog.setCancelable(false);
        webInterface = new Retrofit.Builder()
                .baseUrl(AppConstants.REGISTER_URL)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Fields are checked in the order name, phone, password, and only the first empty one gets
        // an error; class and school may be left blank. For example, an empty phone and password
        // marks only phone.
        for (EditText required : new EditText[]{etName, etPhone, etPassword}) {
            if (required.getText().toString().trim().isEmpty()) {
                required.setError(getString(R.string.required));
                return;
            }
        }
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        // All values are trimmed before sending, matching the check above.
        webInterface.registerUser(AppConstants.REGISTER_URL + "index.php?mobile/register_user",
                etName.getText().toString().trim(), etClass.getText().toString().trim(),
                etSchool.getText().toString().trim(), etPhone.getText().toString().trim(),
                etPassword.getText().toString().trim()).enqueue(new StatusReplyCallback(this, progressDialog) {
            @Override
            public void onSuccess(JSONObject reply) {
                Toast.makeText(RegisterActivity.this, R.string.registration_successful, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                // Tells LoginActivity the user just registered. Any reader must match the key
                // exactly, space included.
                intent.putExtra("Registered user", true);
                startActivity(intent);
                // Finishing removes registration from the back stack, so pressing back from login
                // does not return here.
                finish();
            }
        });
    }
}
