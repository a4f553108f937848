/*
 * Pairs a student's roll and name with a mark, optionally adding a mark id and a total. It has no
 * @SerializedName keys, so any JSON mapping would use the field names as they stand.
 */
package com.pelraria.csi.datamodels;

public class MarkInfo {

    private String studentRoll;
    private String studentName;

    private String mark;
    private String mark_id;
    private String mark_total;



    /**
     * Leaves mark_id and mark_total null.
     */
    public MarkInfo(String studentRoll ,String studentName,String mark) {
        this.studentRoll = studentRoll;
        this.studentName = studentName;
        this.mark=mark;
    }

    /**
     * The argument order differs from the three-argument form: mark_id comes second and
     * studentName third. Switching a call from one constructor to the other needs its arguments
     * reordered.
     */
    public MarkInfo(String studentRoll, String mark_id, String studentName, String mark,String mark_total) {
        this.studentRoll = studentRoll;
        this.mark_id = mark_id;
        this.mark_total=mark_total;
        this.studentName = studentName;
        this.mark=mark;
    }

    public String getMark() {
        return mark;
    }

    public String getMark_id() {
        return mark_id;
    }

    public String getMark_total() {
        return mark_total;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentRoll() {
        return studentRoll;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMark_id(String mark_id) {
        this.mark_id = mark_id;
    }

    public void setMark_total(String mark_total) {
        this.mark_total = mark_total;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setStudentRoll(String studentRoll) {
        this.studentRoll = studentRoll;
    }
}
