/*
 * Realm record that stores one attendance entry under an integer primary key, with its date and
 * its student data each kept as a single string.
 */
package com.pelraria.csi.dbmodels;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AttendanceModel extends RealmObject {

    @PrimaryKey
    private int id;
    private String date;
    /**
     * The student data is one String column, not a list of objects, so readers and writers must
     * agree on how it is encoded.
     */
    private String studentsArrayList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStudentsArrayList() {
        return studentsArrayList;
    }

    public void setStudentsArrayList(String studentsArrayList) {
        this.studentsArrayList = studentsArrayList;
    }
}
