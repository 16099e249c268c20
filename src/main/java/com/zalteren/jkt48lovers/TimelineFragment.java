package com.zalteren.jkt48lovers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalteren.jkt48lovers.Utils.SlidingTabLayout;

/**
 * The timeline screen. With an empty group and owner it holds three tabs: the latest posts
 * (TimelineChildFragment tipe 1), the trending posts and the photo grid. With a group or an owner
 * it holds only that group's or that user's timeline (TimelineChildFragment tipe 1), without tabs.
 */
public class TimelineFragment extends Fragment {

    private static final String GROUP = "group";
    private static final String OWNER = "owner";

    private Context context;
    private String group;
    private String owner;

    SlidingTabLayout tabs;

    public TimelineFragment() {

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
        context = getActivity();

        View v = inflater.inflate(R.layout.fragment_fan_base, container, false);

        ViewPager mPager = (ViewPager) v.findViewById(R.id.pager);

        // The child fragment manager is used because the pages are nested inside this fragment.
        mPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        tabs = (SlidingTabLayout) v.findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.primary);
            }
        });
        tabs.setViewPager(mPager);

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
     * getCount, getItem and getPageTitle must agree on the positions: one page for a group or an
     * owner, three otherwise.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return isSingle() ? 1 : 3;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                return TimelineChildTrendingFragment.newInstance(2, group, owner);
            } else if (position == 2) {
                return TimelineStaggeredFragment.newInstance(3, group, owner);
            } else {
                return TimelineChildFragment.newInstance(1, group, owner);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String string = "";
            switch (position + 1) {
                case 1:
                    string = context.getString(R.string.latest_timeline);
                    break;
                case 2:
                    string = context.getString(R.string.top_trend);
                    break;
                case 3:
                    string = context.getString(R.string.photos);
                    break;
            }
            return string;
        }
    }

}
