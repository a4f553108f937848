package com.pelraria.csi.activities;

import com.pelraria.csi.datamodels.ConsolidateAttendance;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Subclassed so that Gson can read the full generic list type at runtime.
 */
class StudentProfileActivity$6$1 extends TypeToken<ArrayList<ConsolidateAttendance>> {
    private StudentProfileActivity$6 outer;

    StudentProfileActivity$6$1(StudentProfileActivity$6 callback) {
        this.outer = callback;
    }
}
