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
 * Hosts the two About JKT48 tabs: type 1 (about and history) and type 2 (theater address and directions).
 */
public class AboutJKTFragment extends Fragment {

    private Context context;

    public AboutJKTFragment() {

    }

    public static AboutJKTFragment getInstance() {
        return new AboutJKTFragment();
    }

    SlidingTabLayout tabs;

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

        return v;
    }

    /**
     * getCount, getItem and getPageTitle must agree on 2 positions.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() { return 2; }

        @Override
        public Fragment getItem(int position) {
            return AboutJKTChildFragment.getInstance(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String string = "";
            switch (position + 1) {
                case 1:
                    string = context.getString(R.string.about);
                    break;
                case 2:
                    string = context.getString(R.string.theater);
                    break;
            }
            return string;
        }

    }

}
