/*
 * Fills the result screen in onCreate from its intent. It stamps the current time, picks a header
 * colour, icon and title from status and type, shows either the SMS panel or the list, and then
 * fills the list. Attendance results list the strings array through a plain ArrayAdapter. Exam
 * results decode the marks_list JSON with Gson and show it through ExamMarksListAdapter in
 * read-only mode. The Home button closes the screen.
 */
package com.pelraria.csi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.MarkInfo;
import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Result screen shown after a submission. The "status", "type", "strings" and "marks_list" extras
 * choose the header colour, icon, text and which list is shown; "msg" is the text of a sent SMS.
 */
public class ProcessCompleteActivity extends AppCompatActivity {
    private ImageView mIvIcon;
    private ListView mLvList;
    private Button mBtnHome;
    private TextView mTvHeader, tvTime;

    private String[] mArray;
    private RelativeLayout mRlHeader, mRlSms;
    private String status;
    private String mType = "";
    private ArrayAdapter<String> itemsAdapter;
    private String id;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to the views
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_complete);

        mIvIcon = findViewById(R.id.iv_details_icon);
        mLvList = findViewById(R.id.lv_details_list);
        mBtnHome = findViewById(R.id.btn_details_home);
        mTvHeader = findViewById(R.id.tv_details_header);
        tvTime = findViewById(R.id.tv_time);

        //set date
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy h:mm a", Locale.getDefault());
        // Shows the moment the screen opened, in the device locale, as abbreviated weekday, day,
        // abbreviated month, year and 12-hour time with an AM/PM marker.
        tvTime.setText(sdf.format(new Date()));


        mRlHeader = findViewById(R.id.rl_details_header);
        mRlSms = findViewById(R.id.rl_details_sms);

        mBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition runs after finish() so the flyin and flyout animations
                // replace the default closing transition.
                finish();
                overridePendingTransition(R.anim.flyin, R.anim.flyout);
            }
        });

        Intent intent = getIntent();
        // Each extra is optional. Without "type", mType stays empty, which matches none of the
        // type checks below, so no adapter is set.
        if (intent.hasExtra("strings")) {
            mArray = intent.getStringArrayExtra("strings");
        }
        if (intent.hasExtra("status")) {
            status = intent.getStringExtra("status");
        }
        if (intent.hasExtra("type")) {
            mType = intent.getStringExtra("type");

        }
        // The text of a sent SMS, shown in the SMS panel.
        if (intent.hasExtra("msg")) {
            ((TextView) findViewById(R.id.tv_details_msg)).setText(intent.getStringExtra("msg"));
        }

        //set header
        if ("failure".equals(status)) {
            // This branch is reached only when status is exactly "failure"; comparing from the
            // literal side sends a missing status to the success branch instead. Here, every type
            // other than "sms" gets the attendance failure text.
            mRlHeader.setBackgroundColor(getResources().getColor(R.color.failure));
            mIvIcon.setImageResource(R.drawable.ic_failure);
            if (mType.equals("sms")) {
                mRlSms.setVisibility(View.VISIBLE);
                mLvList.setVisibility(View.GONE);
                mTvHeader.setText("SMS not sent");
            } else {
                mRlSms.setVisibility(View.GONE);
                mLvList.setVisibility(View.VISIBLE);
                mTvHeader.setText("Attendance submission failed. \nWill be synced automatically");


            }
        } else {

            mIvIcon.setImageResource(R.drawable.ic_success);
            mRlHeader.setBackgroundColor(getResources().getColor(R.color.primary));
            if (mType.equals("exam_marks")) {
                mRlSms.setVisibility(View.GONE);
                mLvList.setVisibility(View.VISIBLE);
                mTvHeader.setText("Marks Submitted");

            } else if (mType.equals("sms")) {
                mRlSms.setVisibility(View.VISIBLE);
                mLvList.setVisibility(View.GONE);
                mTvHeader.setText("SMS Sent");

            } else {
                mRlSms.setVisibility(View.GONE);
                mLvList.setVisibility(View.VISIBLE);
                mTvHeader.setText("Attendance Submitted");

            }


        }

        // The attendance list also needs the strings array; without it, the list stays visible but
        // empty.
        if (mType.equals("attendance") && mArray != null) {
            itemsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mArray);
            mLvList.setAdapter(itemsAdapter);

        } else if (mType.equals("exam_marks")) {
            //get list of students and marks
            if (intent.hasExtra("marks_list")) {

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<MarkInfo>, which
                // Gson needs in order to build MarkInfo objects rather than generic maps.
                Type listType = new com.google.gson.reflect.TypeToken<List<MarkInfo>>() {
                }.getType();
                List<MarkInfo> marksList = gson.fromJson(intent.getStringExtra("marks_list"), listType);

                //set data to list view
                ExamMarksListAdapter examMarksListAdapter = new ExamMarksListAdapter(
                        this, this, marksList, false);
                // The adapter was built with isEdit false, which disables every mark field, so the
                // list only shows the submitted marks.
                mLvList.setAdapter(examMarksListAdapter);
            }

        }

    }
}
