/*
 * Holds one user's profile and session token as read from the server's JSON; the tests build it
 * from a JSON object with Gson. It inherits the result, message and data fields of ResultModel, so
 * a single login or profile answer fills both the envelope and the user.
 */
package com.zalteren.jkt48lovers.model;

/**
 * The logged-in or looked-up user. Login and profile answers come as one object with result and message.
 */
public class User extends ResultModel {
    /**
     * Every field is a String, is_owner and is_official included, so these values are kept as text
     * rather than numbers.
     */
    private String user_id;
    private String token;
    private String name;
    private String email;
    private String phone;
    private String city;
    private String birthday;
    private String gender;
    private String is_official;
    private String is_owner;
    private String membercard;
    private String photo_profile;
    private String photo_original;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    /**
     * The token is the one field that can be replaced after parsing; everything else comes only
     * from the JSON.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getIs_official() {
        return is_official;
    }

    public String getIs_owner() {
        return is_owner;
    }

    public String getMembercard() {
        return membercard;
    }

    public String getPhoto_profile() {
        return photo_profile;
    }

    public String getPhoto_original() {
        return photo_original;
    }
}
