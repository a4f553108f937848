/*
 * Shows the SMS menu. Tapping the all, class, section or teacher row, or the report button, opens
 * the matching SMS screen with a slide-in animation. The intents carry no extras, so SMSActivity
 * started from the all row has no type and sends to everyone.
 */
package com.pelraria.csi.activities.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelraria.csi.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SMSHomeActivity extends AppCompatActivity implements View.OnClickListener {

    private Button mBtnReport;
    private LinearLayout mLlAll;
    private LinearLayout mLlClass;
    private LinearLayout mLlSection;
    private LinearLayout mLlTeacher;

    /**
     * Every view wired here uses this activity as its click listener, so onClick receives every
     * tap.
     */
    private void bindViews() {

        mLlAll = findViewById(R.id.ll_all);
        mLlClass = findViewById(R.id.ll_class);
        mLlSection = findViewById(R.id.ll_section);
        mLlTeacher = findViewById(R.id.ll_teacher);

        mBtnReport = findViewById(R.id.btn_report);
        mBtnReport.setOnClickListener(this);

        mLlAll.setOnClickListener(this);

        mLlClass.setOnClickListener(this);
        mLlSection.setOnClickListener(this);
        mLlTeacher.setOnClickListener(this);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Finishes and plays the hold/slide_down exit pair, the same as SMSActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_down);
    }

    /**
     * Each view given this listener in bindViews has a case, so intent is set before
     * startActivity.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_all:
                intent = new Intent(this, SMSActivity.class);
                break;
            case R.id.ll_class:
                intent = new Intent(this, SMSClassActivity.class);
                break;
            case R.id.ll_section:
                intent = new Intent(this, SectionSMSActivity.class);
                break;
            case R.id.ll_teacher:
                intent = new Intent(this, SMSTeacherActivity.class);
                break;
            case R.id.btn_report:
                intent = new Intent(this, SMSReportActivity.class);
                break;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_home);
        bindViews();
    }
}
