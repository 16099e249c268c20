package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.zalteren.jkt48lovers.Utils.SlidingTabLayout;

/**
 * Another user's profile: the "userID" extra selects the user and "name" is the title. Two tabs
 * show the profile (UserFragment) and the user's timeline. Opened from a fan-base group with the
 * "group" extra instead, it shows only that group's timeline, titled by "name".
 */
public class ProfileActivity extends AppCompatActivity {

    private Context context;
    private String userID;
    private String group;

    SlidingTabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        context = this;

        userID = getIntent().getStringExtra("userID");
        group = getIntent().getStringExtra("group");
        setTitle(getIntent().getStringExtra("name"));

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);

        if (group != null) {
            // A group's timeline has no profile tab, so it goes straight into the container.
            tabs.setVisibility(View.GONE);
            mPager.setVisibility(View.GONE);
            showGroup();
        } else {
            mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
            tabs.setDistributeEvenly(true);
            tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return getResources().getColor(R.color.primary);
                }
            });
            tabs.setViewPager(mPager);
        }
    }

    private void showGroup() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, TimelineFragment.getInstance(group, ""), "timeline").commit();
    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 is the user's timeline; every other position, including 0, the profile.
            if (position == 1)
                return TimelineFragment.getInstance("", userID);
            else
                return UserFragment.newInstance(userID);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String name = "";
            switch (position + 1) {
                case 1:
                    name = context.getString(R.string.profile);
                    break;
                case 2:
                    name = context.getString(R.string.timeline);
                    break;
            }
            return name;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A post to the group (request and result code 22, from the group timeline's own button)
        // reloads the group's timeline.
        if (requestCode == 22 && resultCode == 22 && group != null) {
            showGroup();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only item is the up button, which closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
