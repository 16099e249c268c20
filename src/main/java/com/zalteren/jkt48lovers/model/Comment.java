package com.zalteren.jkt48lovers.model;

import java.util.Date;

/**
 * A comment on a post or a content item. liked is "1" when the user likes it.
 */
public class Comment implements Comparable<Comment> {
    private String comment_id;
    private String user_id;
    private String user_name;
    private String user_photo;
    private String is_official;
    private String message;
    private Date time_entry;
    private String liked;
    private String liker;

    public String getComment_id() {
        return comment_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public String getIs_official() {
        return is_official;
    }

    public String getMessage() {
        return message;
    }

    public Date getTime_entry() {
        return time_entry;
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

    /**
     * Newest first: paging appends older comments at the end (the cursor is the last comment of
     * a page), and a new comment is sent with the id of the first, newest one.
     */
    @Override
    public int compareTo(Comment another) {
        int byTime = another.time_entry.compareTo(time_entry);
        // time_entry is to the second; of comments of the same second the later one is on top.
        return byTime != 0 ? byTime : Long.valueOf(another.comment_id).compareTo(Long.valueOf(comment_id));
    }
}
