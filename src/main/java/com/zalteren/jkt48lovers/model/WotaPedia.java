/*
 * Holds one wiki entry with its cover, content and counters. It is Serializable so a whole entry
 * can travel as an Intent extra to the detail screen.
 */
package com.zalteren.jkt48lovers.model;

import java.io.Serializable;

/**
 * A wiki entry.
 */
public class WotaPedia implements Serializable {
    private String wiki_id;
    private String title;
    private String cover;
    private String content;
    private String liked;
    private String liker;
    private String comment;

    public String getWiki_id() {
        return wiki_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getContent() {
        return content;
    }

    public String getLiked() {
        return liked;
    }

    /**
     * liked, liker and comment have setters, so a listed entry's counters can be changed in place.
     */
    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getLiker() {
        return liker;
    }

    public void setLiker(String liker) {
        this.liker = liker;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
