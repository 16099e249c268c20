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
 * A screen of tabs over a pager: one page for each title, made by getPage. Members, fan bases,
 * news and gossip, videos, About JKT48, the timeline and the user's own profile are such screens.
 */
public abstract class TabsFragment extends Fragment {

    private Context context;
    private final int[] titles;

    protected TabsFragment(int... titles) {
        this.titles = titles;
    }

    protected abstract Fragment getPage(int position);

    /**
     * One page for each title, unless a screen shows fewer.
     */
    protected int getPageCount() {
        return titles.length;
    }

    /**
     * The layout: the tabs over the pager.
     */
    protected int getLayout() {
        return R.layout.fragment_fan_base;
    }

    SlidingTabLayout tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        View v = inflater.inflate(getLayout(), container, false);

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
     * One page for each title.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() { return getPageCount(); }

        @Override
        public Fragment getItem(int position) {
            return getPage(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return context.getString(titles[position]);
        }

    }

}
