package com.zalteren.jkt48lovers.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Serves three roles: a conversation of the inbox (list_id, type 1 for one-to-one or 2 for a
 * group, is_owner, name, cover, member count, unread count, last message), a chat message of a
 * conversation (message_id, user_id, user_name, user_photo, message, time_entry), and two rows the
 * app adds itself: a date header of the chat (only tanggal set) and an ad row of the inbox.
 */
public class Message implements Serializable, Comparable<Message> {
    private String message_id;
    private String list_id;
    private int type;
    private int is_owner;
    private String name;
    private String cover;
    private String member;
    private String is_official;
    private int unread;
    private String user_id;
    private String user_name;
    private String user_photo;
    private String message;
    private Date time_entry;
    private String tanggal;
    private boolean ads;

    public Message() {
    }

    /**
     * A date header row of the chat.
     */
    public Message(String tanggal) {
        this.tanggal = tanggal;
    }

    /**
     * A conversation opened from its separate extras (a push or a list id).
     */
    public Message(int type, String listID, String name, int owner) {
        this.type = type;
        this.list_id = listID;
        this.name = name;
        this.is_owner = owner;
    }

    /**
     * An ad row of the inbox.
     */
    public Message(boolean ads) {
        this.ads = ads;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getList_id() {
        return list_id;
    }

    public int getType() {
        return type;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getMember() {
        return member;
    }

    public String getIs_official() {
        return is_official;
    }

    public int getUnread() {
        return unread;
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

    public String getMessage() {
        return message;
    }

    public Date getTime_entry() {
        return time_entry;
    }

    public String getTanggal() {
        return tanggal;
    }

    public boolean isAds() {
        return ads;
    }

    /**
     * Oldest first, so one day's messages sit together with the newest at the end.
     */
    @Override
    public int compareTo(Message another) {
        int byTime = time_entry.compareTo(another.time_entry);
        // time_entry is to the second; messages of the same second keep their sending order.
        return byTime != 0 ? byTime : Long.valueOf(message_id).compareTo(Long.valueOf(another.message_id));
    }
}
