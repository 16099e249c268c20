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
 * Hosts six tabs, each holding a FanBaseChildFragment for one group type.
 */
public class FanBaseFragment extends Fragment {

    private Context context;

    public FanBaseFragment() {

    }

    public static FanBaseFragment getInstance() {
        return new FanBaseFragment();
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
                // Every tab uses the same indicator colour.
                return getResources().getColor(R.color.primary);
            }
        });
        tabs.setViewPager(mPager);

        return v;
    }

    /**
     * getCount, getItem and getPageTitle must agree on six positions.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() { return 6; }

        @Override
        public Fragment getItem(int position) {

            if (position == 2) {
                return FanBaseChildFragment.newInstance("6");
            } else if (position == 3) {
                return FanBaseChildFragment.newInstance("3");
            } else if (position == 4) {
                return FanBaseChildFragment.newInstance("5");
            } else if (position == 5) {
                return FanBaseChildFragment.newInstance("4");
            } else {
                return FanBaseChildFragment.newInstance(((position + 1) + ""));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            // Titles are matched by 1-based position. A position outside 1 to 6 gets an empty
            // title.
            switch (position+1) {
                case 1:
                    title = context.getString(R.string.team_j);
                    break;
                case 2:
                    title =  context.getString(R.string.team_k);
                    break;
                case 3:
                    title =  context.getString(R.string.team_t);
                    break;
                case 4:
                    title =  context.getString(R.string.trainee);
                    break;
                case 5:
                    title =  context.getString(R.string.transferred);
                    break;
                case 6:
                    title =  context.getString(R.string.graduates);
                    break;
            }
            return title;
        }

    }

}
