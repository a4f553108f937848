/*
 * Holds a class entry from JSON, with its numeric name and its list of Sections, plus a local
 * selection flag. Its identity is the class id alone: equals and hashCode both use it, so entries
 * can be deduplicated or looked up in hash collections regardless of their other fields.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * contains a class with its sections
 */

public class StudentsList {
    @SerializedName("class_id")
    private String class_id;

    @SerializedName("name")
    private String name;

    @SerializedName("name_numeric")
    private String name_numeric;

    @SerializedName("sections")
    private List<Sections> sections;

    @SerializedName("teacher_id")
    private String teacher_id;

    /**
     * The flag is not part of equality, so selecting one of two equal entries leaves them equal.
     */
    private boolean isSelected = false;


    // Equal to another class entry holding the same class id
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false before any id is read.
        if(!(obj instanceof StudentsList))
        {
            return false;
        }
        String id = ((StudentsList) obj).getClass_id();
        // Throws NullPointerException if class_id is null and obj is another class entry.
        return getClass_id().equals(id);
    }

    public String getClass_id() {
        return class_id;
    }

    public String getName() {
        return name;
    }

    public String getName_numeric() {
        return name_numeric;
    }

    public List<Sections> getSections() {
        return sections;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    @Override
    public int hashCode()
    {
        // It matches equals, which keeps equal entries in the same hash bucket. Like equals, it
        // needs a non-null class_id.
        return getClass_id().hashCode();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_numeric(String name_numeric) {
        this.name_numeric = name_numeric;
    }

    public void setSections(List<Sections> sections) {
        this.sections = sections;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }
}
