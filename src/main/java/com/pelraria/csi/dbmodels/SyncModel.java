/*
 * Realm record holding one data entry tagged with year, session, user id and name, class, section
 * and subject, plus a string payload, a timestamp string, a URL string and an isSynced flag. Every
 * field has a plain getter and setter with no checks of its own, so any rules on values come from
 * Realm's annotations alone.
 */
package com.pelraria.csi.dbmodels;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class SyncModel extends RealmObject{
    /**
     * id is the primary key, so every stored SyncModel needs a unique id; an int left unset stays
     * 0, and a second unset object would share that key.
     */
    @PrimaryKey
    private int id;
    private String year;
    @Required
    private String session;
    private String user_id;
    private String user_name;
    private String class_id;
    private String section_id;
    private String subject;
    private String mapData;
    private String timestamp;
    private String mUrl;
    /**
     * A boolean defaults to false, so a new record counts as not synced until setSynced(true) is
     * called.
     */
    private boolean isSynced;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMapData() {
        return mapData;
    }

    public void setMapData(String mapData) {
        this.mapData = mapData;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }
}
