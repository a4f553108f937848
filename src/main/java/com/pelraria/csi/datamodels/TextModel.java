/*
 * Describes one text or book entry parsed by Gson: ids for its board, book, class and subject, a
 * title, an image reference, a url and a timestamp. Snake-case JSON keys are mapped onto
 * camel-case fields through the annotations. toString renders most of the values back under their
 * JSON key names.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * contains text model
 */

public class TextModel {

    @SerializedName("board_id")
    private String boardId;

    @SerializedName("book_id")
    private String bookId;

    @SerializedName("class_id")
    private String classId;

    /**
     * The image is stored only as a string; nothing here loads it or checks it.
     */
    @SerializedName("image")
    private String image;

    @SerializedName("subject_id")
    private String subjectId;

    /**
     * The timestamp is kept as received and is not parsed.
     */
    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    public String getBoardId() {
        return boardId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getClassId() {
        return classId;
    }

    public String getImage() {
        return image;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString(){
        // Lists the fields in a fixed order that differs from their declaration order, and leaves
        // out image. A null field prints as null inside the quotes, for example title = 'null'.
        return
                "TextModel{" +
                        "subject_id = '" + subjectId + '\'' +
                        ",board_id = '" + boardId + '\'' +
                        ",class_id = '" + classId + '\'' +
                        ",book_id = '" + bookId + '\'' +
                        ",title = '" + title + '\'' +
                        ",url = '" + url + '\'' +
                        ",timestamp = '" + timestamp + '\'' +
                        "}";
    }

}
