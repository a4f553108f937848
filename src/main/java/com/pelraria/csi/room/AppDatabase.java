/*
 * Room database with three entity tables at schema version 2, built once per process through
 * getDatabase. Opening an older version 1 file runs MIGRATION_1_2, which creates the two exam
 * tables with raw SQL.
 */
package com.pelraria.csi.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.pelraria.csi.room.dao.ClassDao;
import com.pelraria.csi.room.dao.ExamAnswerDao;
import com.pelraria.csi.room.dao.ExamDao;
import com.pelraria.csi.room.entity.ClassEntity;
import com.pelraria.csi.room.entity.Exam;
import com.pelraria.csi.room.entity.ExamAnswer;

@Database(entities = {ClassEntity.class, ExamAnswer.class, Exam.class},version = 2)
public abstract class AppDatabase extends RoomDatabase {

	public abstract ClassDao classDao();
	public abstract ExamAnswerDao examAnswerDao();
	public abstract ExamDao examDao();

	// Volatile so that the unlocked null check in getDatabase sees a fully built instance
	// published by another thread.
	private static volatile AppDatabase INSTANCE;
	private static final String DB_NAME = "pelraria_room.db";
	// Runs once when a version 1 file is opened, and must leave both tables in the shape Room
	// expects for version 2 or opening fails.
	private static Migration MIGRATION_1_2 = new Migration(1, 2) {
		@Override
		public final void migrate(SupportSQLiteDatabase database) {
			String sql = "CREATE TABLE question_response_table"
					+ "("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "exam_id TEXT,"
					+ "question_id TEXT,"
					+ "answer_response_id TEXT,"
					+ "answer_response_value TEXT "
					+ ")";
			database.execSQL(sql);
			String sql2 = "CREATE TABLE exam_info_table"
					+ "("
					+ "exam_id TEXT PRIMARY KEY NOT NULL,"
					+ "spent_time INTEGER,"
					+ "submitted INTEGER"
					+ ")";
			database.execSQL(sql2);
		}
	};

	// The first call builds the database from the application context, so no activity is held;
	// later calls return that same instance whatever context they pass.
	public static AppDatabase getDatabase(Context context){
		if(INSTANCE == null){
			synchronized (AppDatabase.class){
				if(INSTANCE == null){
					INSTANCE = Room.databaseBuilder(context.getApplicationContext(),AppDatabase.class,DB_NAME)
					.addMigrations(MIGRATION_1_2)
					.build();
				}
			}
		}
		return INSTANCE;
	}

}
