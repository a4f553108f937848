/*
 * Concrete AppDatabase that creates and opens the SQLite file for Room. createOpenHelper supplies
 * a delegate that creates the three entity tables plus Room's master table, drops them, and checks
 * after a migration that each table matches the expected columns and keys.
 * createInvalidationTracker lists the same three tables so that observers learn of changes to
 * them. Each DAO accessor lazily creates a single instance under a lock on this database, and
 * clearAllTables empties all three tables in one transaction before compacting the file.
 */
package com.pelraria.csi.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.pelraria.csi.room.dao.ClassDao;
import com.pelraria.csi.room.dao.ClassDao_Impl;
import com.pelraria.csi.room.dao.ExamAnswerDao;
import com.pelraria.csi.room.dao.ExamAnswerDao_Impl;
import com.pelraria.csi.room.dao.ExamDao;
import com.pelraria.csi.room.dao.ExamDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
	private volatile ClassDao _classDao;

	private volatile ExamAnswerDao _examAnswerDao;

	private volatile ExamDao _examDao;

	@Override
	protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// Version 2 must equal the @Database version; the first string is the same value
		// createAllTables writes into room_master_table, which the helper compares against the
		// stored row when opening an existing file.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// uid is an autoincrementing key, so inserted rows get new ids and every other
				// column may be null.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `class_data` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `class_name` TEXT, `class_id` TEXT, `name_numeric` TEXT, `class_teacher_id` TEXT, `section_name` TEXT, `section_id` TEXT, `nick_name` TEXT, `teacher_id` TEXT, `students_data` TEXT)");
				// The composite key allows at most one row for each exam_id and question_id pair,
				// and both parts must be non-null.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `question_response_table` (`exam_id` TEXT NOT NULL, `question_id` TEXT NOT NULL, `answer_response_id` TEXT, `answer_response_value` TEXT, PRIMARY KEY(`exam_id`, `question_id`))");
				// All three numeric columns are NOT NULL, so each row needs spent_time, submitted
				// and response values.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `exam_info_table` (`exam_id` TEXT NOT NULL, `spent_time` INTEGER NOT NULL, `submitted` INTEGER NOT NULL, `response` INTEGER NOT NULL, PRIMARY KEY(`exam_id`))");
				// Room's bookkeeping table holds one row, id 42, with the schema identity value.
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b679e0e65783c63493ef99cf5be0da60\")");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Only the entity tables are dropped; room_master_table stays, and createAllTables
				// later replaces its row.
				_db.execSQL("DROP TABLE IF EXISTS `class_data`");
				_db.execSQL("DROP TABLE IF EXISTS `question_response_table`");
				_db.execSQL("DROP TABLE IF EXISTS `exam_info_table`");
			}

			@Override
			protected final void onCreate(SupportSQLiteDatabase _db) {
				// mCallbacks stays null when no callbacks were added on the builder, hence the
				// check before looping.
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// mDatabase is set before the invalidation tracker and the callbacks run, because
				// both may use the open database.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			// After migrations, each table's real schema is read back with TableInfo.read and
			// compared with the expected one; any difference throws IllegalStateException and the
			// open fails. Column arguments are name, type, not-null and primary-key position,
			// where 0 means the column is not part of the key.
			@Override
			protected final void validateMigration(SupportSQLiteDatabase _db) {
				final HashMap<String, TableInfo.Column> _columnsClassData = new HashMap<String, TableInfo.Column>(10);
				// uid is not-null and is the whole primary key, at position 1, matching the create
				// statement above.
				_columnsClassData.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
				_columnsClassData.put("class_name", new TableInfo.Column("class_name", "TEXT", false, 0));
				_columnsClassData.put("class_id", new TableInfo.Column("class_id", "TEXT", false, 0));
				_columnsClassData.put("name_numeric", new TableInfo.Column("name_numeric", "TEXT", false, 0));
				_columnsClassData.put("class_teacher_id", new TableInfo.Column("class_teacher_id", "TEXT", false, 0));
				_columnsClassData.put("section_name", new TableInfo.Column("section_name", "TEXT", false, 0));
				_columnsClassData.put("section_id", new TableInfo.Column("section_id", "TEXT", false, 0));
				_columnsClassData.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0));
				_columnsClassData.put("teacher_id", new TableInfo.Column("teacher_id", "TEXT", false, 0));
				_columnsClassData.put("students_data", new TableInfo.Column("students_data", "TEXT", false, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysClassData = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesClassData = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoClassData = new TableInfo("class_data", _columnsClassData, _foreignKeysClassData, _indicesClassData);
				final TableInfo _existingClassData = TableInfo.read(_db, "class_data");
				// The comparison covers the table name, columns, foreign keys and indices, so even
				// a single column with the wrong nullability or key position fails.
				if (! _infoClassData.equals(_existingClassData)) {
					throw new IllegalStateException("Migration didn't properly handle class_data(com.pelraria.csi.room.entity.ClassEntity).\n"
							+ " Expected:\n" + _infoClassData + "\n"
							+ " Found:\n" + _existingClassData);
				}
				final HashMap<String, TableInfo.Column> _columnsQuestionResponseTable = new HashMap<String, TableInfo.Column>(4);
				// Positions 1 and 2 give the composite key order, exam_id then question_id; a
				// table keyed on some other column would not match.
				_columnsQuestionResponseTable.put("exam_id", new TableInfo.Column("exam_id", "TEXT", true, 1));
				_columnsQuestionResponseTable.put("question_id", new TableInfo.Column("question_id", "TEXT", true, 2));
				_columnsQuestionResponseTable.put("answer_response_id", new TableInfo.Column("answer_response_id", "TEXT", false, 0));
				_columnsQuestionResponseTable.put("answer_response_value", new TableInfo.Column("answer_response_value", "TEXT", false, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysQuestionResponseTable = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesQuestionResponseTable = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoQuestionResponseTable = new TableInfo("question_response_table", _columnsQuestionResponseTable, _foreignKeysQuestionResponseTable, _indicesQuestionResponseTable);
				final TableInfo _existingQuestionResponseTable = TableInfo.read(_db, "question_response_table");
				if (! _infoQuestionResponseTable.equals(_existingQuestionResponseTable)) {
					throw new IllegalStateException("Migration didn't properly handle question_response_table(com.pelraria.csi.room.entity.ExamAnswer).\n"
							+ " Expected:\n" + _infoQuestionResponseTable + "\n"
							+ " Found:\n" + _existingQuestionResponseTable);
				}
				final HashMap<String, TableInfo.Column> _columnsExamInfoTable = new HashMap<String, TableInfo.Column>(4);
				// exam_info_table expects four not-null columns, including response, with exam_id
				// as its only key column.
				_columnsExamInfoTable.put("exam_id", new TableInfo.Column("exam_id", "TEXT", true, 1));
				_columnsExamInfoTable.put("spent_time", new TableInfo.Column("spent_time", "INTEGER", true, 0));
				_columnsExamInfoTable.put("submitted", new TableInfo.Column("submitted", "INTEGER", true, 0));
				_columnsExamInfoTable.put("response", new TableInfo.Column("response", "INTEGER", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysExamInfoTable = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesExamInfoTable = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoExamInfoTable = new TableInfo("exam_info_table", _columnsExamInfoTable, _foreignKeysExamInfoTable, _indicesExamInfoTable);
				final TableInfo _existingExamInfoTable = TableInfo.read(_db, "exam_info_table");
				if (! _infoExamInfoTable.equals(_existingExamInfoTable)) {
					throw new IllegalStateException("Migration didn't properly handle exam_info_table(com.pelraria.csi.room.entity.Exam).\n"
							+ " Expected:\n" + _infoExamInfoTable + "\n"
							+ " Found:\n" + _existingExamInfoTable);
				}
			}
		}, "b679e0e65783c63493ef99cf5be0da60", "08ff8ce10b9f20dab3cd1e332e7c300b");
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
				.name(configuration.name)
				.callback(_openCallback)
				.build();
		final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	protected final InvalidationTracker createInvalidationTracker() {
		// These names must match the entity tables so that writes to them notify any observers.
		return new InvalidationTracker(this, "class_data","question_response_table","exam_info_table");
	}

	/**
	 * Double-checked creation: the unlocked read handles the common case, and the locked re-check
	 * stops two threads from each building a DAO.
	 */
	@Override
	public ClassDao classDao() {
		if (_classDao != null) {
			return _classDao;
		} else {
			synchronized(this) {
				if(_classDao == null) {
					_classDao = new ClassDao_Impl(this);
				}
				return _classDao;
			}
		}
	}

	@Override
	public void clearAllTables() {
		// Throws if called on the main thread, unless the builder allowed main-thread queries.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// All three deletes share one transaction, so a failure part-way leaves every table
			// untouched.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `class_data`");
			_db.execSQL("DELETE FROM `question_response_table`");
			_db.execSQL("DELETE FROM `exam_info_table`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// The checkpoint runs after endTransaction, even on failure, to flush the write-ahead
			// log; VACUUM cannot run inside a transaction, so it is skipped while one is still
			// open.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	public ExamAnswerDao examAnswerDao() {
		if (_examAnswerDao != null) {
			return _examAnswerDao;
		} else {
			synchronized(this) {
				if(_examAnswerDao == null) {
					_examAnswerDao = new ExamAnswerDao_Impl(this);
				}
				return _examAnswerDao;
			}
		}
	}

	@Override
	public ExamDao examDao() {
		if (_examDao != null) {
			return _examDao;
		} else {
			synchronized(this) {
				if(_examDao == null) {
					_examDao = new ExamDao_Impl(this);
				}
				return _examDao;
			}
		}
	}
}
