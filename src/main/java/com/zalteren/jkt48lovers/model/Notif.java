/*
 * One notification row, filled from outside and read through getters only. Nothing in the class
 * changes is_read.
 */
package com.zalteren.jkt48lovers.model;

import java.util.Date;

/**
 * One row of the notification panel. is_read is "0" while unread.
 */
public class Notif {
    private String user_id;
    private String name;
    private String post_id;
    private String photo_profile;
    private String content;
    private String message;
    private Date time_entry;
    private String is_read;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPhoto_profile() {
        return photo_profile;
    }

    public String getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }

    public Date getTime_entry() {
        return time_entry;
    }

    /**
     * is_read is text, so the unread test compares it with the string "0", not a number.
     */
    public String getIs_read() {
        return is_read;
    }
}
