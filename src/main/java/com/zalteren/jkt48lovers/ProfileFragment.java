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

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * The signed-in user's own screen: the account tab (AccountFragment) and the password tab
 * (PasswordFragment).
 */
public class ProfileFragment extends Fragment {

    private Context context;

    /**
     * Static so the two tabs can show and hide it. It is set in onCreateView, before the pager
     * creates the tabs.
     */
    public static SmoothProgressBar loading;

    public ProfileFragment() {

    }

    public static ProfileFragment getInstance() {
        return new ProfileFragment();
    }

    SlidingTabLayout tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        loading = (SmoothProgressBar) v.findViewById(R.id.loading);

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
     * Position 1 is the password tab; every other position, including 0, is the account tab.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() { return 2; }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                return PasswordFragment.getInstance();
            } else {
                return AccountFragment.getInstance();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String string = "";
            switch (position + 1) {
                case 1:
                    string = context.getString(R.string.my_account);
                    break;
                case 2:
                    string = context.getString(R.string.password);
                    break;
            }
            return string;
        }

    }

}
