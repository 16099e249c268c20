/*
 * The home feed parts are held as lists plus two Timeline objects and read through getters only.
 * Any part that is not filled stays null.
 */
package com.zalteren.jkt48lovers.model;

import java.util.List;

/**
 * The home feed answer. Hot gossip items are read as News.
 */
public class Home extends ResultModel {
    private List<Banner> banner;
    private List<News> gossip;
    private List<News> news;
    private List<Video> video;
    /**
     * timeline and trending share the Timeline type, so one reader handles both.
     */
    private Timeline timeline;
    private Timeline trending;

    public List<Banner> getBanner() {
        return banner;
    }

    public List<News> getGossip() {
        return gossip;
    }

    public List<News> getNews() {
        return news;
    }

    public List<Video> getVideo() {
        return video;
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public Timeline getTrending() {
        return trending;
    }
}
