/*
 * Holds a list of NoticeTable rows. noticeTables has no SerializedName, so Gson matches it only
 * under its Java field name.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The school's noticeboard: one NoticeTable per row, each with its category and image.
 */
public class Notification {
    private List<NoticeTable> noticeTables;

    public List<NoticeTable> getNoticeTables() {
        return noticeTables;
    }

    public void setNoticeTables(List<NoticeTable> noticeTables) {
        this.noticeTables = noticeTables;
    }

    /**
     * Static, so Gson can create rows without an enclosing Notification instance.
     */
    public static class NoticeTable {
        @SerializedName("notice_category")
        private String noticeCategory;
        @SerializedName("image")
        private String image;

        public String getNoticeCategory() {
            return noticeCategory;
        }

        public String getImage() {
            return image;
        }
    }
}
