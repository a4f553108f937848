/*
 * Signs a user in, or resets a forgotten password, against one of two servers: route() joins
 * either the fixed register address or the school address kept in Preferences with
 * "index.php?mobile/" and an action name. All requests go through the one WebInterface built in
 * onCreate and share the single progressDialog. A sign-in writes the reply's fields to the shared
 * preferences file that the other screens read the session from, then opens the home screen that
 * matches the login type. The reset runs in a fixed order: check the account and text a code to
 * its phone, then trade the code for a token, then send the new password with that token.
 */
package com.pelraria.csi.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.homescreen.AdminHomeActivity;
import com.pelraria.csi.activities.homescreen.StudentHomeActivity;
import com.pelraria.csi.background.GetSystemAsyncTask;
import com.pelraria.csi.interfaces.SmsListener;
import com.pelraria.csi.utils.AppConstants;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.SmsReceiver;
import com.pelraria.csi.webservice.StatusReplyCallback;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Signs a school user in with email and password, or, when started with the boolean extra
 * "Registered user", a registered user with phone and password. Also resets a forgotten password
 * with a code sent by SMS.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Stored as LOGINTYPE for registered users in place of a type from the server, and sent as the
     * user type in the forgot and reset calls.
     */
    public static final String REGISTERED_USER = "Registered User";

    private EditText etEmail, etPassword, etForgotPhone, etOtp, etNewPassword, etConfirmPassword;
    private LinearLayout llForgotPassword, llResetPassword;
    private ProgressDialog progressDialog;
    private WebInterface webInterface;
    private Preferences preferences;
    private SharedPreferences sharedPreferences;
    /**
     * Set once in onCreate; it chooses the server in route(), the login call's arguments, the
     * stored login type and the home screen.
     */
    private boolean registeredUser;
    /**
     * Kept from login() so that storeLogin(), which runs later when the reply arrives, can write
     * it under PASSWORD.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra this defaults to false, which is the school sign-in.
        registeredUser = getIntent().getBooleanExtra("Registered user", false);
        preferences = new Preferences(this);
        // A school sign-in needs the school, which signing out clears: look it up first.
        if (!registeredUser && preferences.getUrl().equals("default")) {
            // The return stops the rest of onCreate, so no layout or listeners are set up for a
            // screen that is already finishing.
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        // The same file that MyProfileActivity and StudentAccountingActivity read USERID,
        // LOGINTYPE and AUTHKEY from.
        sharedPreferences = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        // Each call below is also handed a full address from route(), so the chosen server can
        // change with registeredUser.
        webInterface = new Retrofit.Builder()
                .baseUrl(AppConstants.SERVER_ADDRESS)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog cannot be dismissed by the user while a request is still
        // pending.
        progressDialog.setCancelable(false);

        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        etForgotPhone = findViewById(R.id.et_forgot_phone);
        etOtp = findViewById(R.id.et_otp);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        llForgotPassword = findViewById(R.id.ll_forgot_password);
        llResetPassword = findViewById(R.id.ll_reset_password);
        // Registered users type their phone number into the same field that holds the email for
        // school users.
        if (registeredUser) {
            etEmail.setHint(R.string.phone);
            ((TextView) findViewById(R.id.tv_login_title)).setText(R.string.registered_user_login);
        }

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the request part appears here; the code and new-password part stays hidden
                // until a code has been sent.
                llForgotPassword.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.btn_send_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOtp();
            }
        });
        findViewById(R.id.btn_reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        // A code texted by the school fills the OTP field.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                etOtp.setText(messageText);
            }
        });
    }

    /**
     * School users reach their school's server, registered users the register server.
     */
    private String route(String action) {
        // For example, action "check_otp" becomes the register address or the school address
        // followed by "index.php?mobile/check_otp".
        return (registeredUser ? AppConstants.REGISTER_URL : preferences.getUrl()) + "index.php?mobile/" + action;
    }

    private String userType() {
        return registeredUser ? REGISTERED_USER : "school";
    }

    private void login() {
        // Both values are trimmed, so a field of spaces counts as empty and is caught by the
        // checks below.
        String user = etEmail.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        if (user.isEmpty()) {
            etEmail.setError(getString(R.string.required));
            return;
        }
        if (password.isEmpty()) {
            etPassword.setError(getString(R.string.required));
            return;
        }
        progressDialog.setMessage(getString(R.string.signing_in));
        progressDialog.show();
        // A school sign-in also sends true and the device token from Preferences; a registered
        // sign-in sends only the user and the password.
        Call<ResponseBody> call = registeredUser
                ? webInterface.login(route("login"), user, password)
                : webInterface.login(route("login"), user, password, true, preferences.getDeviceToken());
        call.enqueue(new StatusReplyCallback(LoginActivity.this, progressDialog) {
            @Override
            public void onSuccess(JSONObject reply) {
                storeLogin(reply);
            }
        });
    }

    /**
     * Stores the keys the rest of the app reads for the signed-in user.
     */
    private void storeLogin(JSONObject reply) {
        // A registered user's type is always the fixed REGISTERED_USER, whatever the reply holds;
        // for a school user a missing login_type gives "".
        String loginType = registeredUser ? REGISTERED_USER : reply.optString("login_type");
        String classId = reply.optString("class_id");
        String sectionId = reply.optString("section_id");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("USERID", reply.optString("login_user_id"));
        editor.putString("LOGINTYPE", loginType);
        editor.putString("AUTHKEY", reply.optString("authentication_key"));
        editor.putString("USERNAME", reply.optString("name"));
        editor.putString("EMAIL", reply.optString("email"));
        editor.putString("PASSWORD", password);
        editor.putString("CLASSID", classId);
        editor.putString("SECTIONID", sectionId);
        editor.putString("SIGNEDIN", "true");
        // apply() writes to disk in the background, but the new values can be read at once by the
        // screens started below.
        editor.apply();
        if (registeredUser) {
            new GetSystemAsyncTask(this, webInterface).execute();
        }
        // Only students also get their class and section copied into Preferences.
        if (loginType.equals("student")) {
            preferences.setClassId(classId);
            preferences.setSectionId(sectionId);
        }
        Toast.makeText(this, getString(R.string.signed_in_as, reply.optString("name")), Toast.LENGTH_SHORT).show();
        // Registered users go to TempStudentHomeActivity, admin and teacher to AdminHomeActivity,
        // student and parent to StudentHomeActivity; any other type, "" included, starts no screen
        // and leaves this one open with the session already saved.
        if (registeredUser) {
            startActivity(new Intent(this, TempStudentHomeActivity.class));
            finish();
        } else if (loginType.equals("admin") || loginType.equals("teacher")) {
            startActivity(new Intent(this, AdminHomeActivity.class));
            finish();
        } else if (loginType.equals("student") || loginType.equals("parent")) {
            startActivity(new Intent(this, StudentHomeActivity.class));
            finish();
        }
    }

    /**
     * Checks that the account exists, then has the server text a code to its phone.
     */
    private void sendOtp() {
        final String phone = etForgotPhone.getText().toString().trim();
        if (phone.isEmpty()) {
            etForgotPhone.setError(getString(R.string.required));
            return;
        }
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        // The code is asked for only from inside the first reply's onSuccess, so it is generated
        // only after the account check has returned.
        webInterface.forgotPassword(route("forgot_password"), userType(), phone).enqueue(new StatusReplyCallback(LoginActivity.this, progressDialog) {
            @Override
            public void onSuccess(JSONObject reply) {
                // Shown again so that the dialog also covers the second request.
                progressDialog.show();
                webInterface.generateOtp(route("generate_otp"), phone).enqueue(new StatusReplyCallback(LoginActivity.this, progressDialog) {
                    @Override
                    public void onSuccess(JSONObject reply) {
                        // The reset fields appear only after the server reports the code as sent.
                        llResetPassword.setVisibility(View.VISIBLE);
                        Toast.makeText(LoginActivity.this, R.string.otp_sent, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Exchanges the texted code for a token and sets the new password with it.
     */
    private void resetPassword() {
        String otp = etOtp.getText().toString().trim();
        final String newPassword = etNewPassword.getText().toString().trim();
        final String confirmPassword = etConfirmPassword.getText().toString().trim();
        if (otp.isEmpty()) {
            etOtp.setError(getString(R.string.required));
            return;
        }
        // An empty new password and a mismatch both put the error on the confirm field; for
        // example "abc" against "abd" stops here with no request sent.
        if (newPassword.isEmpty() || !newPassword.equals(confirmPassword)) {
            etConfirmPassword.setError(getString(R.string.passwords_do_not_match));
            return;
        }
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        webInterface.checkOtp(route("check_otp"), otp).enqueue(new StatusReplyCallback(LoginActivity.this, progressDialog) {
            @Override
            public void onSuccess(JSONObject reply) {
                progressDialog.show();
                // The token comes from the check_otp reply; optString gives "" if it is missing.
                webInterface.passwordReset(route("reset_password"), reply.optString("token"), userType(),
                        newPassword, confirmPassword).enqueue(new StatusReplyCallback(LoginActivity.this, progressDialog) {
                    @Override
                    public void onSuccess(JSONObject reply) {
                        // Both sections are hidden and the old password is cleared, so the user
                        // signs in again with the new one.
                        llForgotPassword.setVisibility(View.GONE);
                        llResetPassword.setVisibility(View.GONE);
                        etPassword.setText("");
                        Toast.makeText(LoginActivity.this, R.string.password_changed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
