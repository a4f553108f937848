/*
 * Declares the exam_info_table operations: a replacing insert, an update, a LIKE-based delete and
 * lookup, and a full listing.
 */
package com.pelraria.csi.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.pelraria.csi.room.entity.Exam;

import java.util.List;

@Dao
public interface ExamDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Exam exam);

    @Update()
    void updateRecord(Exam exam);

    @Query("DELETE FROM exam_info_table where exam_id like :examId")
    void deleteExam(String examId);

    @Query("SELECT * FROM exam_info_table")
    List<Exam> getAllExams();

    /**
     * Returns one Exam; if the pattern matches several rows only the first is kept, and if it
     * matches none the result is null.
     */
    @Query("SELECT * FROM exam_info_table where exam_id like :examId")
    Exam getExam(String examId);
}
