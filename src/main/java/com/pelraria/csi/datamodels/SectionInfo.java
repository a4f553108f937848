package com.pelraria.csi.datamodels;

/**
 * A section of a class: id, name and the class's id.
 */
public class SectionInfo {
    private String sectionId;
    private String sectionName;
    private String classId;

    public SectionInfo(String sectionId, String sectionName, String classId) {
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.classId = classId;
    }
}
