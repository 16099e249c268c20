package com.zalteren.jkt48lovers.model;

import java.io.Serializable;

/**
 * A video row. video_id is the YouTube id for the thumbnail and player; utube_id keys likes and comments.
 */
public class Video implements Serializable {
    private String video_id;
    private String utube_id;
    private String title;
    private String source_name;
    private String liked;
    private String liker;
    private String comment;

    public String getVideo_id() {
        return video_id;
    }

    public String getUtube_id() {
        return utube_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource_name() {
        return source_name;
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
