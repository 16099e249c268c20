/*
 * A read-only holder for the about-JKT48 answer. The class has getters but no setters or
 * constructor, so its fields are filled from outside by reflection or stay null.
 */
package com.zalteren.jkt48lovers.model;

/**
 * The about-JKT48 answer: four text sections, the cover, and the theater map image and location.
 */
public class AboutJKT extends ResultModel {
    /**
     * Any section that is not filled stays null, so check it before reading its title or content.
     */
    private About about;
    private About history;
    private About address;
    private About direction;
    private String cover;
    private String geo_cover;
    /**
     * latitude and longitude are Strings and must be parsed to numbers before use as map
     * coordinates.
     */
    private String latitude;
    private String longitude;

    public About getAbout() {
        return about;
    }

    public About getHistory() {
        return history;
    }

    public About getAddress() {
        return address;
    }

    public About getDirection() {
        return direction;
    }

    public String getCover() {
        return cover;
    }

    public String getGeo_cover() {
        return geo_cover;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
