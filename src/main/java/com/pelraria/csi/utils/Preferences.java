/*
 * Wraps one private SharedPreferences file. Paired getters and setters each read or write a single
 * key there, and each getter has its own fallback value for a missing key. One Editor is created
 * in the constructor and reused by every setter. Each setter puts its value and calls apply: the
 * in-memory value changes at once, and the disk write happens in the background. Some keys are
 * built by joining a fixed prefix with a caller value, so each user, message type or content type
 * gets its own entry. setHelpContacts stores contacts from a list as separate JSON strings.
 */
package com.pelraria.csi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelraria.csi.activities.help.model.Help;

import java.util.List;

public class Preferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static final String CLASS_ID = "class_id_new";
    private static final String SECTION_ID = "section_id_new";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String CHILD_PARENT_DATA = "child_parent_data";
    private static final String MAIN_TITLE = "main_title";
    private static final String LANGUAGE = "language";
    private static final String PUSH_TOKEN = "push_token";
    private static final String ONLINE_STATUS = "online_status";

    private static final String SYSTEM_INFO_YEAR = "SYSTEM_INFO_YEAR";
    private static final String ATTENDANCE_SETTINGS = "attendance_settings";
    private static final String CLASS_VIDEO_ID = "class_video_id";
    private static final String CLASS_EBOOK = "class_ebook";
    private static final String TEACHER_GUIDE = "teacher_guide";
    private static final String ADMIN_GUIDE = "admin_guide";
    private static final String STUDENT_GUIDE = "student_guide";
    private static final String TITLE_2 = "title2";
    private static final String BOARDID = "boardid";
    private static final String SCHOOL = "school";
    private static final String SMSCOUNT = "smscount";
    private static final String SMSCOUNTDATE = "smscountdate";
    private static final String ITADMIN = "ITADMIN";
    private static final String OFFICE = "OFFICE";
    private static final String PRINCIPAL = "PRINCIPAL";
    private static final String MOBILE = "MOBILE";
    private static final String ACCOUNT_MGR = "ACCOUNT_MGR";
    private static final String CSTMRCARE = "CSTMRCARE";
    private static final String EMAIL = "EMAIL";
    private static final String ABOUTURL = "abouturl";
    private static final String URL = "url";
    private static final String WEBSITE_URL = "web_url";
    private static final String VOICE_URL = "voice_url";
    private static final String ABOUT_URL = "about_url";
    private static final String NAME = "name";
    private static final String EDUCARE_IMAGE = "educare_image";
    private static final String SYSTEM_RESOURCE_URL = "resource_domain";
    private static final String SMS_URL = "sms_url";
    private static final String ID_CARD_URL = "id_card_url";
    private static final String EVENTS_URL = "events_url";
    private static final String CALLME_URL = "callme_url";
    private static final String MAKER_URL = "maker_url";
    private static final String INTRO_VIDEO_VIEW_STATUS = "intro_view_status";


    public Preferences(Context context) {
        // Every Preferences instance opens the same named file, so values written through one
        // instance can be seen by any other. MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        // The same Editor is shared by all setters. Each one calls apply right after its put, so
        // no change waits for a later write.
        editor = preferences.edit();
    }

    public int getSMSCount(String type) {
        // The key is the type followed by smscount. For example, type "daily" reads
        // "dailysmscount", and the result is 0 until a count has been set.
        return preferences.getInt(type + SMSCOUNT, 0);
    }

    public void setSMSCount(String type, int _val) {
        editor.putInt(type + SMSCOUNT, _val);
        editor.apply();
    }

    public String getSMSCountDate(String date) {
        // The date string itself is the key, with no prefix, so any date string maps to its own
        // entry. An unset date returns "default".
        return preferences.getString(date, "default");
    }

    public void setSMSCountDate(String date, String _val) {
        editor.putString(date, _val);
        editor.apply();
    }

    public boolean getOnlineStatus() {
        // This returns true until a value has been stored, so a fresh install counts as online.
        return preferences.getBoolean(ONLINE_STATUS, true);
    }

    public void setOnlineStatus(boolean val) {
        editor.putBoolean(ONLINE_STATUS, val);
        editor.apply();
    }

    public String getMainTitle() {
        return preferences.getString(MAIN_TITLE, "");
    }

    public void setMainTitle(String val) {
        editor.putString(MAIN_TITLE, val);
        editor.apply();
    }

    public String getDeviceToken() {
        return preferences.getString(DEVICE_TOKEN, "");
    }

    public void setDeviceToken(String val) {
        editor.putString(DEVICE_TOKEN, val);
        editor.apply();
    }

    public void setIsLanguageSet(Boolean val) {

    }

    public String getLanguage() {
        // This falls back to "en" when no language has been saved.
        return preferences.getString(LANGUAGE, "en");
    }

    public void setLanguage(String val) {
        editor.putString(LANGUAGE, val);
        editor.apply();
    }

    public void setPushToken(String val) {
        // This writes under the same device_token key as setDeviceToken. getDeviceToken therefore
        // returns whichever of the two setters ran last.
        editor.putString(DEVICE_TOKEN, val);
        editor.apply();
    }

    public String getClassId() {
        return preferences.getString(CLASS_ID, "");
    }

    public void setClassId(String _val) {
        this.editor.putString(CLASS_ID, _val);
        this.editor.apply();
    }

    public String getSectionId() {
        return preferences.getString(SECTION_ID, "");
    }

    public void setSectionId(String _val) {
        this.editor.putString(SECTION_ID, _val);
        this.editor.apply();
    }

    public String getChildData(String userId) {
        // The key joins the prefix and the user id. For example, user "42" reads
        // "child_parent_data42", so each user's data is kept apart, and an unknown user gets "".
        return preferences.getString(CHILD_PARENT_DATA + userId, "");
    }

    public void setChildData(String _jsonStrings, String userId) {
        this.editor.putString(CHILD_PARENT_DATA + userId, _jsonStrings);
        this.editor.apply();
    }

    public String getIdCardUrl() {
        // This and many other getters return the text "default" when nothing is stored, while
        // others return "". Callers must check for the fallback that matches the getter they use.
        return preferences.getString(ID_CARD_URL, "default");
    }

    public void setIDCardURL(String _val) {
        this.editor.putString(ID_CARD_URL, _val);
        this.editor.apply();
    }

    public String getSmsUrl() {
        return preferences.getString(SMS_URL, "default");
    }

    public void setSmsURL(String _val) {
        this.editor.putString(SMS_URL, _val);
        this.editor.apply();
    }

    public String getEventsUrl() {
        return preferences.getString(EVENTS_URL, "default");
    }

    public void setEventsUrl(String _val) {
        this.editor.putString(EVENTS_URL, _val);
        this.editor.apply();
    }

    public void setCallmeUrl(String _val) {
        this.editor.putString(CALLME_URL, _val);
        this.editor.apply();
    }

    public void setEkattorUrl(String _val) {
        this.editor.putString(MAKER_URL, _val);
        this.editor.apply();
    }

    /**
     * Removes every value of the file, the school's URL too.
     */
    public void clear() {
        // Clearing and then applying at once also wipes the token, language, ids and counters.
        // After this, each getter returns its fallback value.
        this.editor.clear();
        this.editor.apply();
    }

    public String getEducareImage() {
        return preferences.getString(EDUCARE_IMAGE, "");
    }

    public void setEducareImage(String _val) {
        this.editor.putString(EDUCARE_IMAGE, _val);
        this.editor.apply();
    }


    public String getName() {
        return preferences.getString(NAME, "default");
    }

    public void setUserName(String _val) {
        this.editor.putString(NAME, _val);
        this.editor.apply();
    }

    public String getAboutUrl() {
        // This key is about_url, with "default" as fallback. getAboutURL below uses a separate
        // key, abouturl, with "" as fallback, so the two keep independent values.
        return preferences.getString(ABOUT_URL, "default");
    }

    public void setAboutUrl(String _val) {
        this.editor.putString(ABOUT_URL, _val);
        this.editor.apply();
    }

    public String getVoiceUrl() {
        return preferences.getString(VOICE_URL, "default");
    }

    public void setVoiceURL(String _val) {
        this.editor.putString(VOICE_URL, _val);
        this.editor.apply();
    }

    public String getWebsiteUrl() {
        return preferences.getString(WEBSITE_URL, "default");
    }

    public void setWebsiteURL(String _val) {
        this.editor.putString(WEBSITE_URL, _val);
        this.editor.apply();
    }

    public String getUrl() {
        return preferences.getString(URL, "default");
    }

    public void setURL(String _val) {
        this.editor.putString(URL, _val);
        this.editor.apply();
    }


    public String getAboutURL() {
        return preferences.getString(ABOUTURL, "");
    }

    public void setAboutURL(String _val) {
        this.editor.putString(ABOUTURL, _val);
        this.editor.apply();
    }

    public String getEmail() {
        return preferences.getString(EMAIL, "default");
    }

    public void setEmail(String _val) {
        this.editor.putString(EMAIL, _val);
        this.editor.apply();
    }

    public String getCustomerCare() {
        return preferences.getString(CSTMRCARE, "default");
    }

    public void setCustomerCare(String _val) {
        this.editor.putString(CSTMRCARE, _val);
        this.editor.apply();

    }

    public String getAccountManager() {
        return preferences.getString(ACCOUNT_MGR, "default");
    }

    public void setAccountManager(String _val) {
        this.editor.putString(ACCOUNT_MGR, _val);
        this.editor.apply();
    }

    public String getMobile() {
        return preferences.getString(MOBILE, "default");
    }

    public void setMobile(String _val) {
        this.editor.putString(MOBILE, _val);
        this.editor.apply();
    }

    public String getPrincipal() {
        return preferences.getString(PRINCIPAL, "default");
    }

    public void setPrincipal(String _val) {
        this.editor.putString(PRINCIPAL, _val);
        this.editor.apply();
    }

    public String getOffice() {
        return preferences.getString(OFFICE, "default");
    }

    public void setOffice(String _val) {
        this.editor.putString(OFFICE, _val);
        this.editor.apply();
    }

    public String getItadmin() {
        return preferences.getString(ITADMIN, "default");
    }

    public void setITAdmin(String _val) {
        this.editor.putString(ITADMIN, _val);
        this.editor.apply();
    }

    /**
     * Stores the principal, office and itadmin contacts separately as JSON, each found by its
     * "type". A later contact of the same type overwrites an earlier one; other types are ignored.
     */
    public void setHelpContacts(Gson gson, List<Help.HelpTable> contacts) {
        for (Help.HelpTable contact : contacts) {
            // The type match is exact and case-sensitive. For example, with the list principal A,
            // office B, principal C, the result is principal C, office B, and itadmin left
            // unchanged. Each match calls apply on its own.
            if (contact.getType().equals("principal"))
                setPrincipal(gson.toJson(contact));
            if (contact.getType().equals("office"))
                setOffice(gson.toJson(contact));
            if (contact.getType().equals("itadmin"))
                setITAdmin(gson.toJson(contact));
        }
    }


    public String getBoardId() {
        // The board id falls back to "1", not to an empty string, so a missing value still looks
        // like a valid id.
        return preferences.getString(BOARDID, "1");
    }

    public void setBoardId(String _val) {
        this.editor.putString(BOARDID, _val);
        this.editor.apply();
    }

    public String getSystemName() {
        return preferences.getString(SCHOOL, "default");
    }

    public void setSystemName(String _val) {
        this.editor.putString(SCHOOL, _val);
        this.editor.apply();
    }

    public String getSystemResourceUrl() {
        return preferences.getString(SYSTEM_RESOURCE_URL, "");
    }

    public void setSystemResourceUrl(String _val) {
        this.editor.putString(SYSTEM_RESOURCE_URL, _val);
        this.editor.apply();
    }

    public String getTitle2() {
        return preferences.getString(TITLE_2, "");
    }

    public void setTitle2(String _val) {
        this.editor.putString(TITLE_2, _val);
        this.editor.apply();
    }

    public String getStudentGuide() {
        return preferences.getString(STUDENT_GUIDE, "default");
    }

    public void setStudentGuide(String _val) {
        this.editor.putString(STUDENT_GUIDE, _val);
        this.editor.apply();
    }

    public String getAdminGuide() {
        return preferences.getString(ADMIN_GUIDE, "default");
    }

    public void setAdminGuide(String _val) {
        this.editor.putString(ADMIN_GUIDE, _val);
        this.editor.apply();
    }

    public String getTeacherGuide() {
        return preferences.getString(TEACHER_GUIDE, "default");
    }

    public void setTeacherGuide(String _val) {
        this.editor.putString(TEACHER_GUIDE, _val);
        this.editor.apply();
    }

    public String getEbookClassId(int ebookType) {
        // The key joins the prefix with the number. For example, type 21 reads "class_ebook21", so
        // each ebook type keeps its own class id.
        return preferences.getString(CLASS_EBOOK + ebookType, "");
    }

    public void setEbookClassId(int ebookType, String _val) {
        this.editor.putString(CLASS_EBOOK + ebookType, _val);
        this.editor.apply();
    }

    public String getVideoClassId(int videoType) {
        // This works the same way as the ebook key. For example, type 2 reads "class_video_id2".
        return preferences.getString(CLASS_VIDEO_ID + videoType, "");
    }

    public void setVideoClassId(int videoType, String _val) {
        this.editor.putString(CLASS_VIDEO_ID + videoType, _val);
        this.editor.apply();
    }

    public String getAttendanceSettings() {
        return preferences.getString(ATTENDANCE_SETTINGS, "");
    }

    public void setAttendanceSettings(String value) {
        this.editor.putString(ATTENDANCE_SETTINGS, value);
        this.editor.apply();
    }

    public String getSystemInfoYear() {
        return preferences.getString(SYSTEM_INFO_YEAR, "");
    }

    public void setSystemInfoYear(String value) {
        this.editor.putString(SYSTEM_INFO_YEAR, value);
        this.editor.apply();
    }

    public Boolean getIntroVideoViewStatus() {
        // This returns a boxed Boolean that comes from getBoolean, so it is never null and is
        // false before the first call to setIntroVideoViewStatus.
        return preferences.getBoolean(INTRO_VIDEO_VIEW_STATUS, false);
    }

    public void setIntroVideoViewStatus(boolean value) {
        this.editor.putBoolean(INTRO_VIDEO_VIEW_STATUS, value);
        this.editor.apply();
    }

}
