package com.pelraria.csi.datamodels;

/**
 * A child of the signed-in parent, or a name in a confirmation list: id, name, class and photo.
 */
public class ChildInfo {
    private String childId;
    private String childName;
    private String classId;
    private String imageUrl;

    public ChildInfo() {
    }

    public ChildInfo(String childId, String childName, String classId) {
        this.childId = childId;
        this.childName = childName;
        this.classId = classId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
