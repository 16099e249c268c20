package com.zalteren.jkt48lovers.model;

/**
 * The JSON a push carries under com.parse.Data. type picks the kind of push; for "message" pushes tipe and is_owner are the conversation's type and owner flag.
 */
public class PushNotif {
    private String type;
    private int tipe;
    private int is_owner;
    private String list_id;
    private String post_id;
    private String title;
    private String alert;
    private String info;
    private String url;
    private String user_name;

    public String getType() {
        return type;
    }

    public int getTipe() {
        return tipe;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public String getList_id() {
        return list_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlert() {
        return alert;
    }

    public String getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_name() {
        return user_name;
    }
}
