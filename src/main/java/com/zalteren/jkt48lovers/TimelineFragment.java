package com.zalteren.jkt48lovers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The timeline screen. With an empty group and owner it holds three tabs: the latest posts
 * (TimelineChildFragment tipe 1), the trending posts and the photo grid. With a group or an owner
 * it holds only that group's or that user's timeline (TimelineChildFragment tipe 1), without tabs.
 */
public class TimelineFragment extends TabsFragment {

    private static final String GROUP = "group";
    private static final String OWNER = "owner";

    private String group;
    private String owner;

    public TimelineFragment() {
        super(R.string.latest_timeline, R.string.top_trend, R.string.photos);
    }

    /**
     * Pass "" for group and owner to get the tabbed timeline; neither may be null.
     */
    public static TimelineFragment getInstance(String group, String owner) {
        TimelineFragment timelineFragment = new TimelineFragment();
        Bundle args = new Bundle();
        args.putString(GROUP, group);
        args.putString(OWNER, owner);
        timelineFragment.setArguments(args);
        return timelineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            group = getArguments().getString(GROUP);
            owner = getArguments().getString(OWNER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // A single timeline needs no tab row.
        if (isSingle()) {
            tabs.setVisibility(View.GONE);
        }

        return v;
    }

    private boolean isSingle() {
        return group.length() > 0 || owner.length() > 0;
    }

    /**
     * One page for a group or an owner, three otherwise.
     */
    @Override
    protected int getPageCount() {
        return isSingle() ? 1 : 3;
    }

    @Override
    protected Fragment getPage(int position) {
        if (position == 1) {
            return TimelineChildTrendingFragment.newInstance(2, group, owner);
        } else if (position == 2) {
            return TimelineStaggeredFragment.newInstance(3, group, owner);
        } else {
            return TimelineChildFragment.newInstance(1, group, owner);
        }
    }

}
