/*
 * Implements ClassDao on a RoomDatabase by mapping ClassEntity fields to class_data columns and
 * back. The constructor builds three reusable statement holders, one each for insert, update and
 * delete-all. Each write method runs its statement inside a transaction that commits only if no
 * exception escapes. getSelectedStudents binds its arguments, maps the first cursor row into a new
 * ClassEntity and closes the cursor. getAll wraps its query in LiveData that runs again whenever
 * class_data is invalidated.
 */
package com.pelraria.csi.room.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.pelraria.csi.room.entity.ClassEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ClassDao_Impl implements ClassDao {
  /**
   * Shared by every method for transactions, queries and the invalidation tracker.
   */
  final RoomDatabase __db;

  /**
   * Binds a ClassEntity into the INSERT OR REPLACE statement used by insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfClassEntity;

  /**
   * Binds a ClassEntity into the uid-keyed UPDATE used by updateRecord.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfClassEntity;

  /**
   * Holds the compiled DELETE so that repeated deleteClassData calls reuse it between acquire and
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteClassData;

  public ClassDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClassEntity = new EntityInsertionAdapter<ClassEntity>(__db) {
      @Override
      public String createQuery() {
        // REPLACE deletes any existing row that clashes on a unique key before inserting. nullif
        // turns a uid of 0 into NULL, so an entity with uid 0 is written with a NULL key instead
        // of 0.
        return "INSERT OR REPLACE INTO `class_data`(`uid`,`class_name`,`class_id`,`name_numeric`,`class_teacher_id`,`section_name`,`section_id`,`nick_name`,`teacher_id`,`students_data`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassEntity value) {
        // Positions 1 to 10 follow the column list above. uid is a primitive and needs no null
        // check, while each String field binds NULL when it is null, because bindString rejects
        // null.
        stmt.bindLong(1, value.uid);
        if (value.className == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.className);
        }
        if (value.classId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.classId);
        }
        if (value.nameNumeric == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nameNumeric);
        }
        if (value.teacherIdClass == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.teacherIdClass);
        }
        if (value.sectionName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sectionName);
        }
        if (value.sectionId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sectionId);
        }
        if (value.nickName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.nickName);
        }
        if (value.teacherId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.teacherId);
        }
        if (value.studentsJSON == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.studentsJSON);
        }
      }
    };
    this.__updateAdapterOfClassEntity = new EntityDeletionOrUpdateAdapter<ClassEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, which skips setTransactionSuccessful in
        // updateRecord and rolls the update back. The WHERE clause matches the entity's own uid,
        // so an entity whose uid is not in the table changes nothing.
        return "UPDATE OR ABORT `class_data` SET `uid` = ?,`class_name` = ?,`class_id` = ?,`name_numeric` = ?,`class_teacher_id` = ?,`section_name` = ?,`section_id` = ?,`nick_name` = ?,`teacher_id` = ?,`students_data` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassEntity value) {
        stmt.bindLong(1, value.uid);
        if (value.className == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.className);
        }
        if (value.classId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.classId);
        }
        if (value.nameNumeric == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nameNumeric);
        }
        if (value.teacherIdClass == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.teacherIdClass);
        }
        if (value.sectionName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sectionName);
        }
        if (value.sectionId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sectionId);
        }
        if (value.nickName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.nickName);
        }
        if (value.teacherId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.teacherId);
        }
        if (value.studentsJSON == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.studentsJSON);
        }
        // Position 11 feeds the WHERE clause and repeats uid, so the row is found by the same
        // value that is written to it.
        stmt.bindLong(11, value.uid);
      }
    };
    this.__preparedStmtOfDeleteClassData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM class_data";
        return _query;
      }
    };
  }

  @Override
  public void deleteClassData() {
    // release in the finally block returns the shared statement even when the delete throws, so
    // the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteClassData.acquire();
    // endTransaction rolls back unless setTransactionSuccessful was reached, so the delete is
    // all-or-nothing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteClassData.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ClassEntity>> getAll() {
    final String _sql = "SELECT * FROM class_data";
    // The statement takes no arguments and lives as long as the LiveData. Every recompute reuses
    // it, and it is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // compute runs when the LiveData gains an active observer and again after each invalidate, and
    // the returned list is published to observers.
    return new ComputableLiveData<List<ClassEntity>>() {
      private Observer _observer;

      @Override
      protected List<ClassEntity> compute() {
        // The table observer is registered on the first compute only, so later recomputes do not
        // stack extra observers.
        if (_observer == null) {
          _observer = new Observer("class_data") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change the tracker reports on class_data marks the data stale and schedules
              // compute again. This is how inserts, updates and deletes reach observers of getAll.
              invalidate();
            }
          };
          // The observer is added weakly, so the tracker does not keep this LiveData alive once
          // nothing else refers to it.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up once per query. getColumnIndexOrThrow throws
          // IllegalArgumentException if a column is missing rather than returning an invalid
          // index.
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("class_name");
          final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("class_id");
          final int _cursorIndexOfNameNumeric = _cursor.getColumnIndexOrThrow("name_numeric");
          final int _cursorIndexOfTeacherIdClass = _cursor.getColumnIndexOrThrow("class_teacher_id");
          final int _cursorIndexOfSectionName = _cursor.getColumnIndexOrThrow("section_name");
          final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("section_id");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfTeacherId = _cursor.getColumnIndexOrThrow("teacher_id");
          final int _cursorIndexOfStudentsJSON = _cursor.getColumnIndexOrThrow("students_data");
          // The list is presized to the row count, and an empty table yields an empty list, not
          // null.
          final List<ClassEntity> _result = new ArrayList<ClassEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ClassEntity _item;
            _item = new ClassEntity();
            _item.uid = _cursor.getInt(_cursorIndexOfUid);
            _item.className = _cursor.getString(_cursorIndexOfClassName);
            _item.classId = _cursor.getString(_cursorIndexOfClassId);
            _item.nameNumeric = _cursor.getString(_cursorIndexOfNameNumeric);
            _item.teacherIdClass = _cursor.getString(_cursorIndexOfTeacherIdClass);
            _item.sectionName = _cursor.getString(_cursorIndexOfSectionName);
            _item.sectionId = _cursor.getString(_cursorIndexOfSectionId);
            _item.nickName = _cursor.getString(_cursorIndexOfNickName);
            _item.teacherId = _cursor.getString(_cursorIndexOfTeacherId);
            _item.studentsJSON = _cursor.getString(_cursorIndexOfStudentsJSON);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement can be released only here, because compute may run again at any time while
        // the LiveData exists.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public ClassEntity getSelectedStudents(String classId, String sectionId) {
    final String _sql = "SELECT * FROM class_data where class_id like ? and section_id like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL, and LIKE NULL is never true in SQL, so a null classId or
    // sectionId makes the method return null.
    if (classId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, classId);
    }
    _argIndex = 2;
    if (sectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sectionId);
    }
    // The query runs synchronously on the calling thread; unlike getAll, it has no LiveData
    // wrapper.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("class_name");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("class_id");
      final int _cursorIndexOfNameNumeric = _cursor.getColumnIndexOrThrow("name_numeric");
      final int _cursorIndexOfTeacherIdClass = _cursor.getColumnIndexOrThrow("class_teacher_id");
      final int _cursorIndexOfSectionName = _cursor.getColumnIndexOrThrow("section_name");
      final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("section_id");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfTeacherId = _cursor.getColumnIndexOrThrow("teacher_id");
      final int _cursorIndexOfStudentsJSON = _cursor.getColumnIndexOrThrow("students_data");
      final ClassEntity _result;
      // Only the first matching row is read. For example, with sectionId 'A%' and two matching
      // sections, the row SQLite returns first wins; with no match the result is null.
      if(_cursor.moveToFirst()) {
        _result = new ClassEntity();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.className = _cursor.getString(_cursorIndexOfClassName);
        _result.classId = _cursor.getString(_cursorIndexOfClassId);
        _result.nameNumeric = _cursor.getString(_cursorIndexOfNameNumeric);
        _result.teacherIdClass = _cursor.getString(_cursorIndexOfTeacherIdClass);
        _result.sectionName = _cursor.getString(_cursorIndexOfSectionName);
        _result.sectionId = _cursor.getString(_cursorIndexOfSectionId);
        _result.nickName = _cursor.getString(_cursorIndexOfNickName);
        _result.teacherId = _cursor.getString(_cursorIndexOfTeacherId);
        _result.studentsJSON = _cursor.getString(_cursorIndexOfStudentsJSON);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even if mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(ClassEntity entity) {
    // If the adapter throws, setTransactionSuccessful is skipped, the insert is rolled back and
    // the exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfClassEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecord(ClassEntity entity) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but that count is dropped here, so callers
      // cannot tell whether any row had this uid.
      __updateAdapterOfClassEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
