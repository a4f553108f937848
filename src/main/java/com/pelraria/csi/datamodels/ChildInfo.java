/*
 * Mutable holder for a child's id, name, class id and image URL. It is built either empty and
 * filled through the setters, or with the three-argument constructor.
 */
package com.pelraria.csi.datamodels;

/**
 * A child (student) as the screens list it: id, name, class and picture.
 */
public class ChildInfo {
    private String childId;
    private String childName;
    private String classId;
    private String imageUrl;

    /**
     * Lets callers create the object first and then assign each field through the setters.
     */
    public ChildInfo() {
    }

    /**
     * Leaves imageUrl null; setImageUrl can fill it later.
     */
    public ChildInfo(String childId, String childName, String classId) {
        this.childId = childId;
        this.childName = childName;
        this.classId = classId;
    }

    public String getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public String getClassId() {
        return classId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
