/*
 * Maps each row of the Room table class_data to one object with public fields. It holds the class,
 * section and teacher identifiers and names as strings, and keeps the students of the class as one
 * string in students_data.
 */
package com.pelraria.csi.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "class_data")
public class ClassEntity {
    /**
     * Room assigns a new key on insert while uid is still 0, so callers should leave it unset for
     * new rows.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;

    @ColumnInfo(name = "nick_name")
    public String nickName;

    @ColumnInfo(name = "class_id")
    public String classId;

    @ColumnInfo(name = "teacher_id")
    public String teacherId;

    @ColumnInfo(name="class_teacher_id")
    public String teacherIdClass;

    @ColumnInfo(name = "class_name")
    public String className;

    @ColumnInfo(name = "name_numeric")
    public String nameNumeric;

    @ColumnInfo(name = "section_id")
    public String sectionId;

    @ColumnInfo(name = "section_name")
    public String sectionName;

    @ColumnInfo(name = "students_data")
    public String studentsJSON;

}
