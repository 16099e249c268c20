package com.zalteren.jkt48lovers.model;

/**
 * The app's about text. The sections of AboutJKT (about, history, address, direction) have the same shape: title and content.
 */
public class About extends ResultModel {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
