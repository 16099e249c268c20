package com.zalteren.jkt48lovers.model;

/**
 * A home slider banner; an empty link opens nothing.
 */
public class Banner {
    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
