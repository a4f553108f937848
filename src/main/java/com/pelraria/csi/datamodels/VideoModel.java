/*
 * Describes one video entry parsed by Gson, mapping keys such as video_id to camel-case fields.
 * Each value stays a string, and toString prints them back under their JSON key names.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * contains videos
 */

public class VideoModel {

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    @SerializedName("video_id")
    private String videoId;

    /**
     * The year arrives as a string and is not parsed, so its range and format are not checked
     * here.
     */
    @SerializedName("year")
    private String year;

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getYear() {
        return year;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString(){
        // Prints year first, then title, url, video_id and timestamp, which differs from
        // declaration order. A null field shows as null inside its quotes.
        return
                "VideoModel{" + "year = '" + year + '\'' +
                        ",title = '" + title + '\'' +
                        ",url = '" + url + '\'' +
                        ",video_id = '" + videoId + '\'' +
                        ",timestamp = '" + timestamp + '\'' +
                        "}";
    }
}
