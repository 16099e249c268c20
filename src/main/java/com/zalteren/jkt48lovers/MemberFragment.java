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
 * Hosts six member lists in a ViewPager with sliding tabs; getItem, getCount and getPageTitle must
 * agree on the same six positions.
 */
public class MemberFragment extends Fragment {

    private Context context;

    SlidingTabLayout tabs;

    public static MemberFragment getInstance() {
        return new MemberFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept so the adapter's getPageTitle can read string resources.
        this.context = getActivity();
        View view = inflater.inflate(R.layout.fragment_member, container, false);

        ViewPager mPager = (ViewPager)view.findViewById(R.id.pager);
        // Child fragment manager, since the pages are fragments nested inside this fragment.
        mPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        tabs = (SlidingTabLayout)view.findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.primary);
            }
        });
        tabs.setViewPager(mPager);

        return view;
    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page order differs from id order: positions 0..5 pass "1", "2", "6", "3", "5", "4".
            // For example, position 2 gets "6". Reordering tabs means changing both this mapping
            // and the titles below.
            return position == 2 ? MemberChildFragment.newInstance("6"):
                    position == 3 ? MemberChildFragment.newInstance("3"):
                    position == 4 ? MemberChildFragment.newInstance("5"):
                    position == 5 ? MemberChildFragment.newInstance("4"):
                    MemberChildFragment.newInstance((position + 1) + "");
        }

        @Override
        public int getCount() {
            // Must match the number of ids in getItem and title cases in getPageTitle.
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String result = "";

            // Switches on the 1-based position; a position outside 1..6 gets an empty title.
            switch (position + 1) {
                case 1:
                    result = context.getString(R.string.team_j);
                    break;
                case 2:
                    result = context.getString(R.string.team_k);
                    break;
                case 3:
                    result = context.getString(R.string.team_t);
                    break;
                case 4:
                    result = context.getString(R.string.trainee);
                    break;
                case 5:
                    result = context.getString(R.string.transferred);
                    break;
                case 6:
                    result = context.getString(R.string.graduates);
                    break;
            }

            return result;
        }
    }
}
