/*
 * Immutable holder for a subject's id, name and teacher name, all set once in the constructor and
 * read through getters; SubjectListAdapter displays the name and the teacher.
 */
package com.pelraria.csi.datamodels;

/**
 * a subject of the school's class, with its teacher
 */

public class SubjectInfo {

    private String subjectId;

    private String name;

    private String teacherName;

    public SubjectInfo(String subjectId, String name, String teacherName) {
        this.subjectId = subjectId;
        this.name = name;
        this.teacherName = teacherName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getName() {
        return name;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
