/*
 * Carries a study material response: one document_path string and a list of Documents. Each
 * Documents entry describes a single file with its class, teacher, title, description, name, type
 * and timestamp. Gson fills the outer object and each list element from the JSON keys in the
 * annotations, and the classes only store these values.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * contains StudyMaterial
 */

public class StudyMaterial {
    /**
     * A single path for the whole response. It is stored on its own, and nothing here joins it to
     * any document's file_name.
     */
    @SerializedName("document_path")
    private String document_path;

    /**
     * This is null, not empty, when the JSON has no documents key, so callers that iterate it need
     * to check for null first.
     */
    @SerializedName("documents")
    private List<Documents> documents;

    public String getDocument_path() {
        return document_path;
    }

    public List<Documents> getDocuments() {
        return documents;
    }

    public void setDocument_path(String document_path) {
        this.document_path = document_path;
    }

    public void setDocuments(List<Documents> documents) {
        this.documents = documents;
    }

    /**
     * The class is static, so Gson can create list elements without an outer StudyMaterial
     * instance.
     */
    static public class Documents{
        @SerializedName("class_id")
        private String class_id;

        @SerializedName("description")
        private String description;

        @SerializedName("document_id")
        private String document_id;

        /**
         * File name and file type arrive as separate strings, and no extension is derived or
         * checked here.
         */
        @SerializedName("file_name")
        private String file_name;

        @SerializedName("file_type")
        private String file_type;

        @SerializedName("teacher_id")
        private String teacher_id;

        /**
         * The timestamp is kept as the raw string, so any ordering by it is textual unless it is
         * parsed first.
         */
        @SerializedName("timestamp")
        private String timestamp;

        @SerializedName("title")
        private String title;

        public String getClass_id() {
            return class_id;
        }

        public String getDescription() {
            return description;
        }

        public String getDocument_id() {
            return document_id;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getFile_type() {
            return file_type;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getTitle() {
            return title;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDocument_id(String document_id) {
            this.document_id = document_id;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
