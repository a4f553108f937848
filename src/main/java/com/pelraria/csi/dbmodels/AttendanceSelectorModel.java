/*
 * Realm record, keyed by an integer id, that stores a student list and attendance settings as
 * plain strings; its getters and setters only read and write these fields.
 */
package com.pelraria.csi.dbmodels;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AttendanceSelectorModel extends RealmObject {

    /**
     * Realm treats id as the primary key, so each stored row needs a distinct id.
     */
    @PrimaryKey
    private int id;
    private String studentsList;
    private String attendanceSettings;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStudentsList() {
        return studentsList;
    }

    public void setStudentsList(String studentsList) {
        this.studentsList = studentsList;
    }

    public String getAttendanceSettings() {
        return attendanceSettings;
    }

    public void setAttendanceSettings(String attendanceSettings) {
        this.attendanceSettings = attendanceSettings;
    }
}
