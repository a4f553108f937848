/*
 * Validates three fields and posts them to the notice endpoint, closing the screen once the server
 * reports success. The date field starts as today in yyyy-MM-dd form and can be edited before
 * submitting.
 */
package com.pelraria.csi.activities;

import android.app.ProgressDialog;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Puts a notice on the school's noticeboard: title, text and date (today's unless changed).
 */
public class AddNoticeActivity extends AppCompatActivity {
    private EditText etTitle, etNotice, etDate;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notice);
        setTitle(R.string.add_notice);
        etTitle = findViewById(R.id.et_notice_title);
        etNotice = findViewById(R.id.et_notice);
        etDate = findViewById(R.id.et_notice_date);
        // The US locale keeps the yyyy-MM-dd text in Western digits whatever the device language.
        etDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        progressDialog = new ProgressDialog(this);
        findViewById(R.id.btn_add_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Checks title, notice and date in that order and stops at the first blank one, so only
        // one error shows at a time; text of only spaces counts as blank.
        for (EditText field : new EditText[]{etTitle, etNotice, etDate}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.required));
                return;
            }
        }
        // The dialog is shown before the request starts and is handed to StatusReplyCallback along
        // with it.
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        String url = new Preferences(this).getUrl();
        // A Retrofit client is built for each submission; the full endpoint URL is passed to
        // submitNoticeDetails and the values are sent trimmed.
        new Retrofit.Builder().baseUrl(url).client(new OkHttpClient()).addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class)
                .submitNoticeDetails(url + "index.php?mobile/create_notice", etTitle.getText().toString().trim(),
                        etNotice.getText().toString().trim(), etDate.getText().toString().trim())
                .enqueue(new StatusReplyCallback(this, progressDialog) {
                    @Override
                    public void onSuccess(JSONObject reply) {
                        Toast.makeText(AddNoticeActivity.this, R.string.notice_added, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
