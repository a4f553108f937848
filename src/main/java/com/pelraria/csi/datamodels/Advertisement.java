package com.pelraria.csi.datamodels;

/**
 * One banner of the home screen: where it leads and the URL of its image.
 */
public class Advertisement {
    private String link;
    private String image;

    public Advertisement(String link, String image) {
        this.link = link;
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
