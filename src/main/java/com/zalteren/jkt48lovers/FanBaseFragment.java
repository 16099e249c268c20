/*
 * Tab container for the fan base section: it passes six string resources to TabsFragment and
 * builds each page as a FanBaseChildFragment, with a type string picked from the page position.
 */
package com.zalteren.jkt48lovers;

import android.support.v4.app.Fragment;

public class FanBaseFragment extends TabsFragment {

    public FanBaseFragment() {
        super(R.string.team_j, R.string.team_k, R.string.team_t, R.string.trainee,
                R.string.transferred, R.string.graduates);
    }

    public static FanBaseFragment getInstance() {
        return new FanBaseFragment();
    }

    @Override
    protected Fragment getPage(int position) {

        // Positions 0 and 1 fall to the else branch and get "1" and "2"; positions 2 to 5 get "6",
        // "3", "5" and "4".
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

}
