/*
 * Gson-mapped record of one lecture note. Each field is filled from the JSON key named in its
 * SerializedName, and url is the only field that can be changed after parsing.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * contains a lecture note of a class
 */

public class LectureNote {

    @SerializedName("notes_id")
    private String notesId;

    @SerializedName("class_id")
    private String classId;

    /**
     * timestamp is the raw string from the JSON (seconds).
     */
    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("url")
    private String url;

    @SerializedName("chapter_id")
    private String chapterId;

    @SerializedName("chapter_name")
    private String chapterName;

    @SerializedName("title")
    private String title;

    @SerializedName("image")
    private String image;

    /**
     * Either the key "file" or the key "file_name" fills this field.
     */
    @SerializedName(value = "file", alternate = {"file_name"})
    private String file;

    @SerializedName("description")
    private String description;

    public String getNotesId() {
        return notesId;
    }

    public String getClassId() {
        return classId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This is the only setter, so url is the one field callers may replace after Gson has read the
     * object.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getFile() {
        return file;
    }

    public String getDescription() {
        return description;
    }
}
