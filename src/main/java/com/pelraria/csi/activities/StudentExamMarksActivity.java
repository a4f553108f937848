package com.pelraria.csi.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.AppConstants;

/**
 * A student's exams and marks: the marks tab of the student profile, for the child in "childId"
 * or else for the signed-in student.
 */
public class StudentExamMarksActivity extends StudentProfileActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences settings = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        String childId = getIntent().getStringExtra("childId");
        getIntent().putExtra("userId", childId != null ? childId : settings.getString("USERID", ""))
                .putExtra("userType", settings.getString("LOGINTYPE", ""))
                .putExtra("from_and_type", AppConstants.FROM_TYPE_MARKS);
        super.onCreate(savedInstanceState);
        setTitle(R.string.exam_marks);
        findViewById(R.id.tabs).setVisibility(View.GONE);
        findViewById(R.id.ll_header).setVisibility(View.GONE);
    }
}
