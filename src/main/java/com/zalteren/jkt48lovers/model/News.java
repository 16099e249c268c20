/*
 * A Serializable news or gossip item read through getters only. Unlike Discography and Game, it
 * has no setters, so nothing in the class can change its like state or counts after filling.
 */
package com.zalteren.jkt48lovers.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A news or gossip item; the home feed's hot gossip list is read as News too.
 */
public class News implements Serializable {
    /**
     * The key is named plain id here rather than with a type prefix as in the other models, so it
     * is read through getId.
     */
    private String id;
    private String title;
    private Date date;
    private String cover;
    private String content;
    private String source_name;
    private String source_link;
    private String liked;
    private String liker;
    private String comment;

    public String getId() {
        return id;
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

    public String getSource_name() {
        return source_name;
    }

    public String getSource_link() {
        return source_link;
    }

    public String getLiked() {
        return liked;
    }

    public String getLiker() {
        return liker;
    }

    public String getComment() {
        return comment;
    }
}
