package com.zalteren.jkt48lovers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * The signed-in user's own screen: the account tab (AccountFragment) and the password tab
 * (PasswordFragment).
 */
public class ProfileFragment extends TabsFragment {

    /**
     * Static so the two tabs can show and hide it. It is set in onCreateView, before the pager
     * creates the tabs.
     */
    public static SmoothProgressBar loading;

    public ProfileFragment() {
        super(R.string.my_account, R.string.password);
    }

    public static ProfileFragment getInstance() {
        return new ProfileFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_profile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        loading = (SmoothProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    /**
     * Position 1 is the password tab; every other position, including 0, is the account tab.
     */
    @Override
    protected Fragment getPage(int position) {
        if (position == 1) {
            return PasswordFragment.getInstance();
        } else {
            return AccountFragment.getInstance();
        }
    }

}
