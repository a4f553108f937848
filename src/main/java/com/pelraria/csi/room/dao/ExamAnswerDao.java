package com.pelraria.csi.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.pelraria.csi.room.entity.ExamAnswer;

import java.util.List;

/**
 * exam_id is matched with LIKE, so the match is case-insensitive and % or _ act as wildcards. With
 * REPLACE, a conflicting row is deleted before the new one is written.
 */
@Dao
public interface ExamAnswerDao {

    // get array list of questions response
    @Query("SELECT * FROM question_response_table")
    List<ExamAnswer> getAllExamResponse();

    // get array list of questions response
    @Query("SELECT * FROM question_response_table where exam_id like :examId")
    List<ExamAnswer> getExamResponse(String examId);

    // insert one by one data
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ExamAnswer examAnswer);

    //this is update one response record
    @Update
    public void updateRecord(ExamAnswer examAnswer);

    //this is insert all responses
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(List<ExamAnswer> examAnswerList);

    //this method is to delete the responses of one exam
    @Query("DELETE FROM question_response_table where exam_id like :examId")
    public void deleteResponse(String examId);

}
