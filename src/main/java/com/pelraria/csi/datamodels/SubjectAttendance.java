/*
 * Holds one subject's id, index and name as parsed by Gson, mapping the JSON keys onto camel-case
 * fields.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Contains subject attendance detail
 */

public class SubjectAttendance {
    @SerializedName("subject_id")
    private String subjectId;

    /**
     * Unlike the other keys, this one is already camel-case in the JSON, and its value stays a
     * string.
     */
    @SerializedName("subjectIndex")
    private String subjectIndex;

    /**
     * The JSON key "name" is stored here as subjectName.
     */
    @SerializedName("name")
    private String subjectName;

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectIndex() {
        return subjectIndex;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectIndex(String subjectIndex) {
        this.subjectIndex = subjectIndex;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
