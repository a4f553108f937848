/*
 * Holds one monitoring log row for a teacher, read by Gson. It names the class, section, year,
 * user, log id, status, device and description, and keeps the time both as a timestamp string and
 * as a date string. Fields are public and also have getters and setters, so code may read them
 * either way. getFormattedDate renders the timestamp for display.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MonitorItems {

    /**
     * The ids and status are int, so a missing key leaves 0, while missing String fields stay
     * null.
     */
    @SerializedName("class_id")
    public int classID;
    @SerializedName("className")
    public String className;
    @SerializedName("section_id")
    public int sectionID;
    @SerializedName("sectionName")
    public String sectionName;
    @SerializedName("year")
    public String year;
    @SerializedName("user_id")
    public int userID;
    /**
     * The JSON key name is stored as teacherName, and date as mDate, so code tracing a key must
     * look for these Java names.
     */
    @SerializedName("name")
    public String teacherName;
    @SerializedName("log_id")
    public int logID;
    @SerializedName("status")
    public int status;
    @SerializedName("timestamp")
    public String timeStamp;
    @SerializedName("date")
    public String mDate;
    @SerializedName("device")

    public String device;


    @SerializedName("description")
    public String description;


    public int getClassID() {
        return classID;
    }

    public String getClassName() {
        return className;
    }

    public String getDescription() {
        return description;
    }

    public String getDevice() {
        return device;
    }
    /**
     * Parses timeStamp as an int count of seconds, then widens it to long through the 1000l factor
     * so the millisecond product cannot overflow. It writes "dd/MM/yyyy hh:mm a", reads that back
     * and reformats with the month name and a trailing space. A null, non-numeric or
     * out-of-int-range string throws, and the result is "xx". "0" gives "01 January 1970 12:00 AM
     * " in a UTC zone with an English locale.
     */
    public String getFormattedDate() {
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            String date = sdf2.format(new Date(Integer.parseInt(getTimeStamp()) * 1000l));
            Date parsedDate = sdf2.parse(date);
            SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMMM yyyy hh:mm a ");
            return writeFormat.format(parsedDate);
        }catch (Exception e){
            return "xx";
        }
    }

    public int getLogID() {
        return logID;
    }

    public int getSectionID() {
        return sectionID;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getStatus() {
        return status;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public int getUserID() {
        return userID;
    }

    public String getYear() {
        return year;
    }

    public String getmDate() {
        return mDate;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setLogID(int logID) {
        this.logID = logID;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }
}
