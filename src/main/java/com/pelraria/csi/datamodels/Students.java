/*
 * Models one student's attendance entry, read from JSON by Gson and marked as a Realm model so the
 * same object can be stored locally. Alongside the server fields it keeps a local isSelected flag.
 * compareRolls gives a roll ordering that callers can pass to a sort.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;

/**
 * contains all information of students
 */

public class Students implements RealmModel {
    @SerializedName("attendance_id")
    private String attendance_id;

    @SerializedName("class_id")
    private String class_id;

    @SerializedName("class_routine_id")
    private String class_routine_id;

    @SerializedName("name")
    private String name;

    @SerializedName("roll")
    private String roll;

    @SerializedName("section_id")
    private String section_id;

    /**
     * Status is held as the raw string from the server, and no set of allowed values is enforced
     * here.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("student_id")
    private String student_id;

    @SerializedName("subject_id")
    private String subject_id;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("year")
    private String year;

    private boolean isSelected = false;

    public String getAttendance_id() {
        return attendance_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_routine_id() {
        return class_routine_id;
    }

    public String getName() {
        return name;
    }

    public String getRoll() {
        return roll;
    }

    /**
     * Orders rolls as numbers ("3" before "12"); a roll that is not a number (a blank or missing
     * one, say) sorts after the numbered ones.
     */
    public static int compareRolls(String roll1, String roll2) {
        // The limit of 1 to 9 digits keeps parseInt within int range, so neither a long roll nor
        // the subtraction below can overflow; the widest gap is 999999999 minus 0.
        boolean numbered1 = roll1 != null && roll1.matches("\\d{1,9}");
        boolean numbered2 = roll2 != null && roll2.matches("\\d{1,9}");
        // When both are numbered, "12" against "3" gives 12 - 3 = 9, so "12" sorts after "3". When
        // only roll1 is numbered, Boolean.compare(false, true) is -1, which puts the numbered roll
        // first. When neither is numbered the result is 0, so a stable sort keeps those rolls in
        // their existing order.
        return numbered1 && numbered2 ? Integer.parseInt(roll1) - Integer.parseInt(roll2) : Boolean.compare(numbered2, numbered1);
    }

    public String getSection_id() {
        return section_id;
    }

    public String getStatus() {
        return status;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getYear() {
        return year;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAttendance_id(String attendance_id) {
        this.attendance_id = attendance_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setClass_routine_id(String class_routine_id) {
        this.class_routine_id = class_routine_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoll(String roll) {
        this.roll = roll;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
