package com.zalteren.jkt48lovers.model;

import java.util.Date;

/**
 * One schedule entry. time is empty when the entry has no time of day.
 */
public class Jadwal implements Comparable<Jadwal> {
    private Date date;
    private String time;
    private String title;

    public Date getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Oldest date first.
     */
    @Override
    public int compareTo(Jadwal another) {
        return date.compareTo(another.date);
    }
}
