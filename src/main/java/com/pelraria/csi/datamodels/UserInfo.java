/*
 * Holds a user for display: an id, a name and an image URL fixed at construction, plus a selection
 * flag and a Bitmap that can be attached later. Unlike the other models, it carries no Gson
 * annotations.
 */
package com.pelraria.csi.datamodels;

import android.graphics.Bitmap;

/**
 * contains user information
 */

public class UserInfo {
    private String userId;
    private String userName;
    private boolean isSelected = false;
    private Bitmap image;
    private String imageURL;

    public UserInfo(String userId, String userName, String imageURL){
        this.userId = userId;
        this.userName = userName;
        this.imageURL = imageURL;
        // The image starts null until setImage supplies a bitmap, so readers must handle a missing
        // image.
        image = null;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
