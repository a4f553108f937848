/*
 * Stores and reads exam answers in question_response_table through a RoomDatabase. The constructor
 * builds one insert adapter, one update adapter and one shared delete statement. Each write wraps
 * its statement in a transaction that commits only if the statement completes without throwing.
 * Each read binds its arguments into a pooled query, copies every cursor row into a new
 * ExamAnswer, and closes the cursor and releases the query even if mapping fails. Lookups and
 * deletes match exam_id with LIKE, not with equality.
 */
package com.pelraria.csi.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.pelraria.csi.room.entity.ExamAnswer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ExamAnswerDao_Impl implements ExamAnswerDao {
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so an answer whose row conflicts with an existing one
   * overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfExamAnswer;

  /**
   * Finds the row to change by the answer's own exam_id and question_id, which are bound a second
   * time as parameters 5 and 6.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfExamAnswer;

  private final SharedSQLiteStatement __preparedStmtOfDeleteResponse;

  public ExamAnswerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExamAnswer = new EntityInsertionAdapter<ExamAnswer>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `question_response_table`(`exam_id`,`question_id`,`answer_response_id`,`answer_response_value`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExamAnswer value) {
        // Each string field fills one placeholder in column order; a null field is bound as SQL
        // NULL rather than skipped, because every placeholder needs a value.
        if (value.examId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.examId);
        }
        if (value.questionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.questionId);
        }
        if (value.answerResponseId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.answerResponseId);
        }
        if (value.answerResponseValue == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.answerResponseValue);
        }
      }
    };
    this.__updateAdapterOfExamAnswer = new EntityDeletionOrUpdateAdapter<ExamAnswer>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `question_response_table` SET `exam_id` = ?,`question_id` = ?,`answer_response_id` = ?,`answer_response_value` = ? WHERE `exam_id` = ? AND `question_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExamAnswer value) {
        if (value.examId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.examId);
        }
        if (value.questionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.questionId);
        }
        if (value.answerResponseId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.answerResponseId);
        }
        if (value.answerResponseValue == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.answerResponseValue);
        }
        // The WHERE values are the object's current examId and questionId, so the update can never
        // change those two columns; if no row has them, nothing is written.
        if (value.examId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.examId);
        }
        if (value.questionId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.questionId);
        }
      }
    };
    this.__preparedStmtOfDeleteResponse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats % and _ in the bound id as wildcards and, in SQLite, ignores ASCII case, so
        // the pattern "ab%" would delete the answers of every exam id that starts with "ab".
        String _query = "DELETE FROM question_response_table where exam_id like ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ExamAnswer answer) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfExamAnswer.insert(answer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<ExamAnswer> answers) {
    // The whole list is written in one transaction, so a failure on any answer leaves none of them
    // stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfExamAnswer.insert(answers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecord(final ExamAnswer answer) {
    __db.beginTransaction();
    try {
      __updateAdapterOfExamAnswer.handle(answer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteResponse(final String examId) {
    // The statement is acquired before the transaction and released only after the transaction
    // ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteResponse.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // With a null id the clause becomes exam_id LIKE NULL, which is never true, so nothing is
      // deleted.
      if (examId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, examId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteResponse.release(_stmt);
    }
  }

  @Override
  public List<ExamAnswer> getExamResponse(final String examId) {
    final String _sql = "SELECT * FROM question_response_table where exam_id like ?";
    // The 1 is the number of placeholders; the query object comes from a pool and is released in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (examId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, examId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfExamId = _cursor.getColumnIndexOrThrow("exam_id");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("question_id");
      final int _cursorIndexOfAnswerResponseId = _cursor.getColumnIndexOrThrow("answer_response_id");
      final int _cursorIndexOfAnswerResponseValue = _cursor.getColumnIndexOrThrow("answer_response_value");
      // With no matching rows the loop never runs and an empty list, not null, is returned.
      final List<ExamAnswer> _result = new ArrayList<ExamAnswer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExamAnswer _item;
        _item = new ExamAnswer();
        _item.examId = _cursor.getString(_cursorIndexOfExamId);
        _item.questionId = _cursor.getString(_cursorIndexOfQuestionId);
        _item.answerResponseId = _cursor.getString(_cursorIndexOfAnswerResponseId);
        _item.answerResponseValue = _cursor.getString(_cursorIndexOfAnswerResponseValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ExamAnswer> getAllExamResponse() {
    final String _sql = "SELECT * FROM question_response_table";
    // No arguments are bound, so this returns the answers of every exam, in no set order because
    // the query has no ORDER BY.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfExamId = _cursor.getColumnIndexOrThrow("exam_id");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("question_id");
      final int _cursorIndexOfAnswerResponseId = _cursor.getColumnIndexOrThrow("answer_response_id");
      final int _cursorIndexOfAnswerResponseValue = _cursor.getColumnIndexOrThrow("answer_response_value");
      final List<ExamAnswer> _result = new ArrayList<ExamAnswer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExamAnswer _item;
        _item = new ExamAnswer();
        _item.examId = _cursor.getString(_cursorIndexOfExamId);
        _item.questionId = _cursor.getString(_cursorIndexOfQuestionId);
        _item.answerResponseId = _cursor.getString(_cursorIndexOfAnswerResponseId);
        _item.answerResponseValue = _cursor.getString(_cursorIndexOfAnswerResponseValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
