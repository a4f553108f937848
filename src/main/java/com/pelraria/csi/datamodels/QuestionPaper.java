/*
 * Read-only Gson-mapped record of a question paper. Every field comes from the JSON key in its
 * SerializedName and is exposed through a getter, and there are no setters, so the values are
 * fixed once parsed.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * contains a question paper of a class
 */

public class QuestionPaper {

    @SerializedName("question_paper_id")
    private String questionPaperId;

    @SerializedName("class_id")
    private String classId;

    /**
     * timestamp is the raw string from the JSON (seconds).
     */
    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("url")
    private String url;

    @SerializedName("title")
    private String title;

    @SerializedName("image")
    private String image;

    @SerializedName("chapter_id")
    private String chapterId;

    /**
     * Only the key file_name fills this field, unlike LectureNote, whose file field also accepts
     * "file".
     */
    @SerializedName("file_name")
    private String fileName;

    /**
     * The year is kept as the raw string from the reply.
     */
    @SerializedName("year")
    private String year;

    public String getQuestionPaperId() {
        return questionPaperId;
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

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getYear() {
        return year;
    }
}
