/*
 * Stores one string in liker, read and written through getLike and setLike.
 */
package com.zalteren.jkt48lovers.model;

public class Like extends ResultModel {

    private String liker;

    public String getLike() {
        return liker;
    }

    public void setLike(String like) {
        this.liker = like;
    }
}
