package com.pelraria.csi.datamodels;

/**
 * One row of a student's marks in an exam: the subject, the mark obtained and its grade.
 */
public class StudentMarkInfo {
    private String subject;
    private String mark;
    private String grade;

    public StudentMarkInfo(String subject, String mark, String grade) {
        this.subject = subject;
        this.mark = mark;
        this.grade = grade;
    }

    public String getSubject() {
        return subject;
    }

    public String getMark() {
        return mark;
    }

    public String getGrade() {
        return grade;
    }
}
