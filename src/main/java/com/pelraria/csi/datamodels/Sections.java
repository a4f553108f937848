/*
 * Describes one section of a class as parsed by Gson, with the JSON keys kept as field names. It
 * carries ids linking it to a class and a teacher, plus a display name and a short name, and does
 * no validation.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

public class Sections {
    /**
     * Ids are kept as strings exactly as they arrive, so comparing them is textual, not numeric.
     */
    @SerializedName("class_id")
    private String class_id;

    @SerializedName("name")
    private String name;

    @SerializedName("nick_name")
    private String nick_name;

    @SerializedName("section_id")
    private String section_id;

    @SerializedName("teacher_id")
    private String teacher_id;

    public String getClass_id() {
        return class_id;
    }

    public String getName() {
        return name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSection_id() {
        return section_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }
}
