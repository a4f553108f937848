/*
 * Stores and reads exam records in exam_info_table through a RoomDatabase. The constructor builds
 * the adapters and a shared delete statement once. Each write runs inside a transaction that
 * commits only when its statement succeeds. Each read copies cursor rows into new Exam objects,
 * then closes the cursor and releases the pooled query in a finally block. The time spent may be
 * NULL, while the two flags are stored as the integers 1 and 0. Deletion and the single lookup
 * match exam_id with LIKE.
 */
package com.pelraria.csi.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.pelraria.csi.room.entity.Exam;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ExamDao_Impl implements ExamDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfExam;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfExam;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExam;

  public ExamDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExam = new EntityInsertionAdapter<Exam>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a conflicting existing row instead of failing.
        return "INSERT OR REPLACE INTO `exam_info_table`(`exam_id`,`spent_time`,`submitted`,`response`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Exam value) {
        if (value.examId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.examId);
        }
        // A null timeSpent is stored as SQL NULL; otherwise the Long is unboxed into bindLong.
        if (value.timeSpent == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.timeSpent);
        }
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0.
        _tmp = value.submitted ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.response ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
      }
    };
    this.__updateAdapterOfExam = new EntityDeletionOrUpdateAdapter<Exam>(__db) {
      @Override
      public String createQuery() {
        // The row is found by exam_id alone, taken from the same object, so only the other three
        // columns can actually change; if no row matches, nothing is updated.
        return "UPDATE OR ABORT `exam_info_table` SET `exam_id` = ?,`spent_time` = ?,`submitted` = ?,`response` = ? WHERE `exam_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Exam value) {
        if (value.examId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.examId);
        }
        if (value.timeSpent == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.timeSpent);
        }
        final int _tmp;
        _tmp = value.submitted ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.response ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.examId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.examId);
        }
      }
    };
    this.__preparedStmtOfDeleteExam = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM exam_info_table where exam_id like ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Exam exam) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfExam.insert(exam);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecord(final Exam exam) {
    __db.beginTransaction();
    try {
      __updateAdapterOfExam.handle(exam);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteExam(final String examId) {
    // The statement is acquired before the transaction and released after it ends. A null id binds
    // NULL, and exam_id LIKE NULL matches no row, so nothing is deleted.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExam.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (examId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, examId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExam.release(_stmt);
    }
  }

  @Override
  public List<Exam> getAllExams() {
    final String _sql = "SELECT * FROM exam_info_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfExamId = _cursor.getColumnIndexOrThrow("exam_id");
      final int _cursorIndexOfTimeSpent = _cursor.getColumnIndexOrThrow("spent_time");
      final int _cursorIndexOfSubmitted = _cursor.getColumnIndexOrThrow("submitted");
      final int _cursorIndexOfResponse = _cursor.getColumnIndexOrThrow("response");
      // With an empty table the loop never runs and an empty list is returned.
      final List<Exam> _result = new ArrayList<Exam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Exam _item;
        _item = new Exam();
        _item.examId = _cursor.getString(_cursorIndexOfExamId);
        // isNull is checked first because getLong cannot report NULL; this keeps a missing time as
        // null instead of turning it into a number.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimeSpent)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimeSpent);
        }
        _item.timeSpent = _tmp;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSubmitted);
        // Any non-zero stored value, such as 1 or 2, reads back as true, and 0 reads back as
        // false.
        _item.submitted = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfResponse);
        _item.response = _tmp_2 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Exam getExam(final String examId) {
    final String _sql = "SELECT * FROM exam_info_table where exam_id like ?";
    // The 1 is the number of placeholders to bind; the pooled query is released in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (examId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, examId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfExamId = _cursor.getColumnIndexOrThrow("exam_id");
      final int _cursorIndexOfTimeSpent = _cursor.getColumnIndexOrThrow("spent_time");
      final int _cursorIndexOfSubmitted = _cursor.getColumnIndexOrThrow("submitted");
      final int _cursorIndexOfResponse = _cursor.getColumnIndexOrThrow("response");
      final Exam _result;
      // Only the first matching row is read. If the LIKE pattern matches several exams, the rest
      // are ignored, and without ORDER BY their order is not set.
      if(_cursor.moveToFirst()) {
        _result = new Exam();
        _result.examId = _cursor.getString(_cursorIndexOfExamId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimeSpent)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimeSpent);
        }
        _result.timeSpent = _tmp;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSubmitted);
        _result.submitted = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfResponse);
        _result.response = _tmp_2 != 0;
      } else {
        // No matching row gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
