/*
 * A Serializable member profile. Only fans and is_fans have setters, so a change of fan state
 * updates those two fields. liker and comment stay as filled.
 */
package com.zalteren.jkt48lovers.model;

import java.io.Serializable;

/**
 * A member of the group. fans, liker and comment are counts kept as Strings.
 */
public class Member implements Serializable {
    private String member_id;
    private String name;
    private String nickname;
    private String photo_profile;
    /**
     * fans is a count held as text, so changing it means parsing it to a number, adjusting it and
     * writing it back through setFans.
     */
    private String fans;
    private String liker;
    private String comment;
    private String is_fans;

    public String getMember_id() {
        return member_id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto_profile() {
        return photo_profile;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getIs_fans() {
        return is_fans;
    }

    public void setIs_fans(String is_fans) {
        this.is_fans = is_fans;
    }

    public String getLiker() {
        return liker;
    }

    public String getComment() {
        return comment;
    }
}
