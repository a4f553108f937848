/*
 * Maps each row of exam_info_table to one exam's state: the time spent and two flags. Because
 * exam_id alone is the primary key, each exam id can have only one row.
 */
package com.pelraria.csi.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "exam_info_table", primaryKeys = {"exam_id"})
public class Exam {
    @NotNull
    @ColumnInfo(name = "exam_id")
    public String examId;

    @NotNull
    @ColumnInfo(name = "spent_time")
    public Long timeSpent;

    @ColumnInfo(name = "submitted")
    public boolean submitted;

    @ColumnInfo(name = "response")
    public boolean response;

}
