package com.zalteren.jkt48lovers;

import android.support.v4.app.Fragment;

/**
 * Hosts the two About JKT48 tabs: type 1 (about and history) and type 2 (theater address and directions).
 */
public class AboutJKTFragment extends TabsFragment {

    public AboutJKTFragment() {
        super(R.string.about, R.string.theater);
    }

    public static AboutJKTFragment getInstance() {
        return new AboutJKTFragment();
    }

    @Override
    protected Fragment getPage(int position) {
        return AboutJKTChildFragment.getInstance(position + 1);
    }
}
