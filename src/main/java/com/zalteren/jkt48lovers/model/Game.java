/*
 * A game that can be passed whole in an Intent or Bundle as a Serializable. Only liked, liker and
 * comment have setters; every other field stays as it was filled.
 */
package com.zalteren.jkt48lovers.model;

import java.io.Serializable;

/**
 * A game; url_store is its package name, used to launch it or open its store page.
 */
public class Game implements Serializable {
    /**
     * Without a declared serialVersionUID, any added or removed field changes the derived one, so
     * serialized copies of the old shape no longer load.
     */
    private String game_id;
    private String title;
    private String cover;
    private String content;
    private String url_store;
    private String liked;
    private String liker;
    private String comment;

    public String getGame_id() {
        return game_id;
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

    public String getUrl_store() {
        return url_store;
    }

    public String getLiked() {
        return liked;
    }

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
