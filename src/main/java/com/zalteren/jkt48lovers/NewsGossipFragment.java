package com.zalteren.jkt48lovers;

import android.support.v4.app.Fragment;

/**
 * Hosts the news (tipe 1) and gossip (tipe 2) lists, each a NewsGossipChildFragment.
 */
public class NewsGossipFragment extends TabsFragment {

    public NewsGossipFragment() {
        super(R.string.news, R.string.gossip);
    }

    public static NewsGossipFragment getInstance() {
        return new NewsGossipFragment();
    }

    @Override
    protected Fragment getPage(int position) {
        return NewsGossipChildFragment.getInstance(position + 1);
    }
}
