package com.zalteren.jkt48lovers;

import android.support.v4.app.Fragment;

/**
 * Hosts six member lists in a ViewPager with sliding tabs; getPage and the six titles must agree
 * on the same six positions.
 */
public class MemberFragment extends TabsFragment {

    public MemberFragment() {
        super(R.string.team_j, R.string.team_k, R.string.team_t, R.string.trainee,
                R.string.transferred, R.string.graduates);
    }

    public static MemberFragment getInstance() {
        return new MemberFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_member;
    }

    @Override
    protected Fragment getPage(int position) {
        // Page order differs from id order: positions 0..5 pass "1", "2", "6", "3", "5", "4".
        // For example, position 2 gets "6". Reordering tabs means changing both this mapping
        // and the titles above.
        return position == 2 ? MemberChildFragment.newInstance("6"):
                position == 3 ? MemberChildFragment.newInstance("3"):
                position == 4 ? MemberChildFragment.newInstance("5"):
                position == 5 ? MemberChildFragment.newInstance("4"):
                MemberChildFragment.newInstance((position + 1) + "");
    }
}
