package com.pelraria.csi.activities;

import android.view.View;

/**
 * Forwards every click to the activity's attendance handler and holds no state of its own.
 */
class StudentProfileActivity$5 implements View.OnClickListener {
    private StudentProfileActivity activity;

    StudentProfileActivity$5(StudentProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.attendanceButtonClicked();
    }
}
