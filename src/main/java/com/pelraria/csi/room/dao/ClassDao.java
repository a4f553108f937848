/*
 * Declares the Room queries on the class_data table: an observable list of all rows, one lookup by
 * class and section, and insert, update and delete-all operations.
 */
package com.pelraria.csi.room.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.pelraria.csi.room.entity.ClassEntity;

import java.util.List;

@Dao
public interface ClassDao {
   @Query("SELECT * FROM class_data")
   LiveData<List<ClassEntity>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ClassEntity entity);

    @Update
    public void updateRecord(ClassEntity entity);

    /**
     * Both arguments are matched with SQL LIKE, so % and _ inside them act as wildcards, and ASCII
     * letters match regardless of case.
     */
    @Query("SELECT * FROM class_data where class_id like :classId and section_id like :sectionId")
    public ClassEntity getSelectedStudents(String classId,String sectionId);

    @Query("DELETE FROM class_data")
    public void deleteClassData();

}
