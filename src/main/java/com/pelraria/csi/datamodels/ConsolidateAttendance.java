package com.pelraria.csi.datamodels;

/**
 * A student's attendance in one subject (or in the daily roll call): the share present, the days
 * present and the days absent. Read by Gson from the consolidated attendance reply.
 */
public class ConsolidateAttendance {
    private String subjectname;
    private String attendance_percentage;
    private String present_days;
    private String absent_days;

    public String getSubjectname() {
        return subjectname;
    }

    public String getAttendancePercentage() {
        return attendance_percentage;
    }

    public String getPresentDays() {
        return present_days;
    }

    public String getAbsentDays() {
        return absent_days;
    }
}
