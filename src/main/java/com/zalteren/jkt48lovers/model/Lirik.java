/*
 * A Serializable song entry. liked and liker have setters, but comment does not, so only the like
 * state can change after filling.
 */
package com.zalteren.jkt48lovers.model;

import java.io.Serializable;

/**
 * A song's lyrics. video_id is empty when the song has no video.
 */
public class Lirik implements Serializable {
    private String lyrics_id;
    private String title;
    private String content;
    /**
     * Empty rather than null marks a song with no video, so the test must check for the empty
     * string, not only for null.
     */
    private String video_id;
    private String liked;
    private String liker;
    private String comment;

    public String getLyrics_id() {
        return lyrics_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getVideo_id() {
        return video_id;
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
}
