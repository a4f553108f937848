package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * contains a class of the video and ebook modules
 */

public class ClassVideo {

    @SerializedName("class_id")
    private String classId;

    @SerializedName(value = "name", alternate = {"class_name"})
    private String className;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
