/*
 * Holds one answer per question of an exam in question_response_table. The key pair exam_id and
 * question_id allows one row per pair. No foreign key links the rows to Exam, only equal exam_id
 * values.
 */
package com.pelraria.csi.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "question_response_table", primaryKeys = {"exam_id", "question_id",})
public class ExamAnswer {
    @NotNull
    @ColumnInfo(name = "exam_id")
    public String examId;

    @NotNull
    @ColumnInfo(name = "question_id")
    public String questionId;

    @ColumnInfo(name = "answer_response_id")
    public String answerResponseId;

    @ColumnInfo(name = "answer_response_value")
    public String answerResponseValue;

}
