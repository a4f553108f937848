/*
 * Shows the title and text of one notice, taken from the intent that opened the screen.
 */
package com.pelraria.csi.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.pelraria.csi.R;

/**
 * One notice in full: the "Title" and "Details" extras.
 */
public class NotificationDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which TextView.setText shows as empty text.
        setContentView(R.layout.activity_notification_details);
        ((TextView) findViewById(R.id.tv_notice_title)).setText(getIntent().getStringExtra("Title"));
        ((TextView) findViewById(R.id.tv_notice_details)).setText(getIntent().getStringExtra("Details"));
    }
}
