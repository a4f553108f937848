/*
 * Validates the two fields, then posts them with the stored auth key and login type to the
 * support-ticket endpoint under a progress dialog. A fresh Retrofit client on the configured URL
 * is built for each send, and the StatusReplyCallback receives the dialog. On success, a toast
 * shows the returned ticket id and the screen closes.
 */
package com.pelraria.csi.activities.help;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.StatusReplyCallback;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Raises a support ticket for the signed-in user: a subject and what the problem is.
 */
public class SupportTicketActivity extends AppCompatActivity {
    private EditText etSubject, etDescription;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_ticket);
        setTitle(R.string.support_ticket);
        etSubject = findViewById(R.id.et_ticket_subject);
        etDescription = findViewById(R.id.et_ticket_description);
        progressDialog = new ProgressDialog(this);
        findViewById(R.id.btn_send_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String subject = etSubject.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        // Both values are trimmed first, so whitespace-only input counts as empty. When both are
        // empty, only the subject field is marked, since the ternary picks etSubject first.
        if (subject.isEmpty() || description.isEmpty()) {
            (subject.isEmpty() ? etSubject : etDescription).setError(getString(R.string.required));
            return;
        }
        // The dialog is shown only after validation passes, so an invalid form never shows it.
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        SharedPreferences shared = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        String url = new Preferences(this).getUrl();
        new Retrofit.Builder().baseUrl(url).client(new OkHttpClient()).addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class)
                .createSupportTicket(url + "index.php?mobile/create_support_ticket", shared.getString("AUTHKEY", ""),
                        shared.getString("LOGINTYPE", ""), subject, description)
                .enqueue(new StatusReplyCallback(this, progressDialog) {
                    @Override
                    public void onSuccess(JSONObject reply) {
                        // ticket_raised is formatted with the reply's ticket_id, which is an empty
                        // string if the reply lacks it.
                        Toast.makeText(SupportTicketActivity.this, getString(R.string.ticket_raised, reply.optString("ticket_id")),
                                Toast.LENGTH_SHORT).show();
                        // Only the success path in this class calls finish().
                        finish();
                    }
                });
    }
}
