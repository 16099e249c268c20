package com.zalteren.jkt48lovers.model;

/**
 * A fan-base group, shown in the fan-base grid; its id opens the group's timeline.
 */
public class Group {
    private String group_id;
    private String name;
    private String cover;

    public String getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
