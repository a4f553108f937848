/*
 * Carries one notice read by Gson, with its body, date and title bound as strings through
 * @SerializedName. getTitle reads the same field as getNotice_title, so setNotice_title changes
 * what both return.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

public class NotificationModel {
    @SerializedName("notice")
    private String notice;
    @SerializedName("notice_date")
    private String notice_date;
    @SerializedName("notice_title")
    private String notice_title;

    public String getNotice() {
        return notice;
    }

    public String getNotice_date() {
        return notice_date;
    }

    public String getNotice_title() {
        return notice_title;
    }

    /**
     * The admin home reads the title under this name.
     */
    public String getTitle() {
        return notice_title;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setNotice_date(String notice_date) {
        this.notice_date = notice_date;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }
}
