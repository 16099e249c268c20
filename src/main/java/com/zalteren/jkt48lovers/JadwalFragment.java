/*
 * Shows the user's schedule entries as a list under a month calendar. On creation it shows any
 * list cached in preferences at once, then requests a fresh one with the device language and the
 * stored login token; a successful reply is sorted, cached and redrawn. setJadwalList rebuilds the
 * adapter, scrolls to today's first entry and colors each scheduled day in the calendar. Tapping a
 * calendar date scrolls the list and collapses HomeActivity's app bar. The list and adapter are
 * static, so every instance shares them.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterJadwal;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Jadwal;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JadwalFragment extends Fragment {
    private RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    public static AdapterJadwal adapterJadwal;
    private Context context;
    public static List<Jadwal> jadwalList;
    private SmoothProgressBar loadingBawah;
    private int currentPage;

    public static JadwalFragment getInstance() {
        return new JadwalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jadwal, container, false);
        context = getActivity();
        loadingBawah = (SmoothProgressBar) view.findViewById(R.id.loadingBawah);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        currentPage = 1;

        // Cached data is shown first so the screen is not empty while the request below runs.
        if (Util.getJadwal(Util.getPreferences(context)) != null) {
            jadwalList = Util.getJadwal(Util.getPreferences(context));
            setJadwalList();
        }
        getJadwal();
        return view;
    }

    private void getJadwal() {
        final Locale locale = getResources().getConfiguration().locale;
        loadingBawah.setVisibility(View.VISIBLE);
        // The token comes from the saved login, so a login must be stored before this fragment is
        // created.
        ApiClient.getJKTApiClient().getJadwal(locale.getLanguage(), Util.getLogin(Util.getPreferences(context)).getToken(),new Callback<ResultModel<Jadwal>>() {
            @Override
            public void success(ResultModel<Jadwal> jadwalResultModel, Response response) {
                loadingBawah.setVisibility(View.GONE);
                if (jadwalResultModel.getResult().equals("success")) {
                    // Page 1 replaces the whole list, sorted by Jadwal's natural order, and that
                    // sorted list is cached and scrolled through; later pages would append to it
                    // and refresh the adapter in place.
                    if (currentPage == 1) {
                        jadwalList = jadwalResultModel.getData();
                        Collections.sort(jadwalList);
                        Util.saveJadwal(Util.getPreferences(context), jadwalList);
                        setJadwalList();
                    } else {
                        jadwalList.addAll(jadwalResultModel.getData());
                        adapterJadwal.notifyDataSetChanged();
                    }
                } else {
                    // A non-success result only shows the server's message; the cached list stays
                    // on screen.
                    Toast.makeText(context, jadwalResultModel.getMessage(), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadingBawah.setVisibility(View.GONE);
            }
        });

    }

    private void setJadwalList() {
        try {
            // Dates are compared as MM/dd/yyyy strings, so only the day counts and the time of day
            // is ignored.
            final DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Util.getLocale(context));
            Calendar cal = Calendar.getInstance();
            adapterJadwal = new AdapterJadwal(context, jadwalList);
            mRecyclerView.setAdapter(adapterJadwal);
            int pos = 0;
            // Finds the first entry that falls on today; with none, pos stays 0 and the list shows
            // from the top. For example, if entries 0-3 are past days and entry 4 is today, the
            // list scrolls to 4.
            for (int i = 0; i < jadwalList.size(); ++i) {
                if (df.format(jadwalList.get(i).getDate()).equals(df.format(cal.getTime()))) {
                    pos = i;
                    break;
                }
            }
            mRecyclerView.scrollToPosition(pos);

            CaldroidFragment caldroidFragment = new CaldroidFragment();
            Bundle args = new Bundle();
            // Calendar.MONTH counts from 0, so adding 1 gives the 1-12 month number (January, 0,
            // is passed as 1); both values are read from cal before the loop below reuses it.
            args.putInt(
                    "month", cal.get(Calendar.MONTH) + 1
            );
            args.putInt(
                    "year", cal.get(Calendar.YEAR)
            );
            caldroidFragment.setArguments(args);

            // Schedules in the current month are highlighted, others get a muted background
            for (Jadwal jadwal : jadwalList) {
                Calendar today = Calendar.getInstance();
                cal.setTime(jadwal.getDate());
                int month = cal.get(Calendar.MONTH);
                // Month and year are both compared, so the same month of another year is muted.
                if (today.get(Calendar.MONTH) == month && today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                    // Days in the current month get the primary color with white text, other days
                    // the cal color; color resources are passed as drawables and as a text color
                    // id.
                    caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.color.primary), jadwal.getDate());
                    caldroidFragment.setTextColorForDate(R.color.white, jadwal.getDate());
                } else {
                    caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.color.cal), jadwal.getDate());
                }
            }

            caldroidFragment.setCaldroidListener(new CaldroidListener() {
                @Override
                public void onSelectDate(Date date, View view_date) {
                    // Uses the same day match as above for the tapped date; a day without entries
                    // scrolls to the top.
                    int pos = 0;
                    for (int i = 0; i < jadwalList.size(); ++i) {
                        if (df.format(jadwalList.get(i).getDate()).equals(df.format(date))) {
                            pos = i;
                            break;
                        }
                    }
                    mRecyclerView.scrollToPosition(pos);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) HomeActivity.appBarLayout.getLayoutParams();
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                    if (behavior != null) {
                        // A fling of velocity 10000 reported as already consumed makes
                        // AppBarLayout.Behavior collapse the bar, giving the list room; this
                        // relies on HomeActivity's static layouts.
                        behavior.onNestedFling(HomeActivity.coordinatorLayout, HomeActivity.appBarLayout, null, 0, 10000, true);
                    }
                }
            });
            // The calendar is a child fragment in R.id.calendar1, replaced on each call so a
            // refresh redraws it with the new dates.
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.replace(R.id.calendar1, caldroidFragment);
            t.commit();


        } catch (Exception e) {

        }
    }


}
