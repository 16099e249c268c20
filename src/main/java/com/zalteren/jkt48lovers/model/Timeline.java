/*
 * Carries one timeline post as a Serializable bean: ids, author details, text, image references,
 * timestamps, edit info, like and comment data, and visibility flags. Every accessor reads or
 * writes exactly one field, with no computing or validation. The sole constructor takes the ads
 * flag, so each instance gets that flag first and the other fields later through setters.
 */
package com.zalteren.jkt48lovers.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Model untuk data timeline
 */
public class Timeline implements Serializable{
    /**
     * The fields are kept as String, so numeric ids and yes/no flags arrive and leave as text that
     * callers must parse or compare themselves.
     */
    private String post_id;
    private String group_id;
    private String user_id;
    private String is_official;
    private String user_name;
    private String user_photo;
    private String status;
    private String message;
    private String img_original;
    private String img_thumbs;
    /**
     * time_entry is the only Date field, while ts_update stays a String; nothing here converts one
     * timestamp into the other.
     */
    private Date time_entry;
    private String ts_update;
    private String edited_id;
    private String edited_name;
    private String liked;
    private String liker;
    private String comment;
    private String is_hide;
    private String is_hidden;
    private String is_unfollow;

    /**
     * is_sponsored is a text flag kept apart from the boolean ads; setting one never changes the
     * other, so callers must keep them consistent if both are used.
     */
    private String is_sponsored;

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

    /**
     * A plain boolean, unlike the String flags above, and set by the constructor before any setter
     * can run.
     */
    private boolean ads;

    /**
     * No no-argument constructor exists, so code creating a Timeline must supply this flag; for
     * example, new Timeline(true) yields an instance whose other fields are all null.
     */
    public Timeline(boolean ads){
        this.ads=ads;
    }

    public String getIs_sponsored() {
        return is_sponsored;
    }

    public void setIs_sponsored(String is_sponsored) {
        this.is_sponsored = is_sponsored;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_official() {
        return is_official;
    }

    public void setIs_official(String is_official) {
        this.is_official = is_official;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImg_original() {
        return img_original;
    }

    public void setImg_original(String img_original) {
        this.img_original = img_original;
    }

    public String getImg_thumbs() {
        return img_thumbs;
    }

    public void setImg_thumbs(String img_thumbs) {
        this.img_thumbs = img_thumbs;
    }

    /**
     * Returns the stored Date reference itself, so mutating the returned object also changes this
     * post's entry time.
     */
    public Date getTime_entry() {
        return time_entry;
    }

    public void setTime_entry(Date time_entry) {
        this.time_entry = time_entry;
    }

    public String getTs_update() {
        return ts_update;
    }

    public void setTs_update(String ts_update) {
        this.ts_update = ts_update;
    }

    public String getEdited_id() {
        return edited_id;
    }

    public void setEdited_id(String edited_id) {
        this.edited_id = edited_id;
    }

    public String getEdited_name() {
        return edited_name;
    }

    public void setEdited_name(String edited_name) {
        this.edited_name = edited_name;
    }

    public String getLiked() { return liked; }

    public void setLiked(String liked) { this.liked = liked; }

    public String getLiker() { return liker; }

    public void setLiker(String liker) { this.liker = liker; }

    public String getComment() { return comment; }

    public void setComment(String comment) { this.comment = comment; }

    public String getIs_hide() {
        return is_hide;
    }

    public void setIs_hide(String is_hide) {
        this.is_hide = is_hide;
    }

    /**
     * is_hidden and is_hide are separate fields with separate accessors; neither is derived from
     * the other.
     */
    public String getIs_hidden() { return is_hidden; }

    public void setIs_hidden(String is_hidden) { this.is_hidden = is_hidden; }

    public String getIs_unfollow() {
        return is_unfollow;
    }

    public void setIs_unfollow(String is_unfollow) {
        this.is_unfollow = is_unfollow;
    }


}
