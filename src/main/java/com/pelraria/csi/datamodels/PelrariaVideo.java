/*
 * Gson-mapped lecture video with seven string fields that can also cross a Parcel. writeToParcel
 * and CREATOR handle the fields in one fixed order: chapterId, chapterName, title, description,
 * url, image, timestamp. Both sides must keep that order.
 */
package com.pelraria.csi.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * contains a lecture video; Parcelable so a list of them can go to the player
 */

public class PelrariaVideo implements Parcelable {

    @SerializedName("chapter_id")
    private String chapterId;

    @SerializedName("chapter_name")
    private String chapterName;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * url is the video's Vimeo page.
     */
    @SerializedName("url")
    private String url;

    @SerializedName("image")
    private String image;

    /**
     * timestamp is the raw string from the JSON (seconds).
     */
    @SerializedName("timestamp")
    private String timestamp;

    /**
     * Android rebuilds parcelled videos through this static CREATOR, for example when a list of
     * them is read back out of a Bundle.
     */
    public static final Creator<PelrariaVideo> CREATOR = new Creator<PelrariaVideo>() {
        @Override
        public PelrariaVideo createFromParcel(Parcel in) {
            // Uses the implicit no-argument constructor and assigns the private fields directly,
            // which the nested class is allowed to do. Each readString must follow the order used
            // in writeToParcel.
            PelrariaVideo video = new PelrariaVideo();
            video.chapterId = in.readString();
            video.chapterName = in.readString();
            video.title = in.readString();
            video.description = in.readString();
            video.url = in.readString();
            video.image = in.readString();
            video.timestamp = in.readString();
            return video;
        }

        @Override
        public PelrariaVideo[] newArray(int size) {
            return new PelrariaVideo[size];
        }
    };

    /**
     * A new field must be written here and read at the same place in createFromParcel; otherwise
     * every later field is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapterId);
        dest.writeString(chapterName);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeString(timestamp);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
