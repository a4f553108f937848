package com.pelraria.csi.datamodels;

/**
 * A class as the pickers list it: id, name and the id of its video class.
 */
public class ClassInfo {
    private String classId;
    private String className;
    private String videoClassId;

    public ClassInfo(String classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    public ClassInfo(String classId, String className, String videoClassId) {
        this(classId, className);
        this.videoClassId = videoClassId;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getVideoClassId() {
        return videoClassId;
    }
}
