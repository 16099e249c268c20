/*
 * A release that can be put whole into an Intent or Bundle as a Serializable. liked, liker and
 * comment have setters, so they are the only fields that can change after the object is filled.
 */
package com.zalteren.jkt48lovers.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A release; date is the release date.
 */
public class Discography implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
     * removing a field makes earlier serialized copies unreadable.
     */
    private String discography_id;
    private String title;
    private Date date;
    private String cover;
    private String content;
    private String liked;
    private String liker;
    private String comment;

    public String getDiscography_id() {
        return discography_id;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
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
     * Changing the like state here changes only this object; nothing in the class sends it
     * anywhere.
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
