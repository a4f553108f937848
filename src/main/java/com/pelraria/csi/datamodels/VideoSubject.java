/*
 * Describes one subject of a class as parsed by Gson, linking a subject id to a class id with a
 * name and a timestamp. The class only stores these strings and formats them in toString.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * contains a subject of a class
 */

public class VideoSubject {

    /**
     * The id is held as text, so "04" and "4" would be distinct ids.
     */
    @SerializedName("class_id")
    private String classId;

    @SerializedName("name")
    private String name;

    @SerializedName("subject_id")
    private String subjectId;

    @SerializedName("timestamp")
    private String timestamp;

    public String getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString(){
        // Puts subject_id before class_id, name and timestamp, using the JSON key names. Null
        // values print as null inside the quotes.
        return
                "VideoSubject{" +
                        "subject_id = '" + subjectId + '\'' +
                        ",class_id = '" + classId + '\'' +
                        ",name = '" + name + '\'' +
                        ",timestamp = '" + timestamp + '\'' +
                        "}";
    }

}
