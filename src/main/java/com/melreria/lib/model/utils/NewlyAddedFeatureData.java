package com.melreria.lib.model.utils;

/**
 * One page of the new features dialog: an image resource, a title and a description.
 */
public class NewlyAddedFeatureData {

    private int imgResourceId;
    private String title;
    private String description;

    public NewlyAddedFeatureData(int imgResourceId, String title, String description) {
        this.imgResourceId = imgResourceId;
        this.title = title;
        this.description = description;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
