/*
 * Shows the user's notifications in a pull-to-refresh list, 15 per page, with a banner ad above it
 * unless Util.isDateAdsClickSame returns true. getNotifAwal is the single entry point for a full
 * reload: it shows the cached list, resets to page 1 and calls getNotif. It runs on creation, on a
 * pull to refresh, and on each "notif" broadcast received while the fragment is resumed. The
 * getNotif callback replaces and caches page 1, appends later pages and stops the refresh spinner,
 * while setNotifAwal also switches the home menu's notification icon by whether the newest item is
 * unread.
 */
package com.zalteren.jkt48lovers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterNotif;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Notif;
import com.zalteren.jkt48lovers.model.ResultModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationFragment extends Fragment {

    private Context context;
    protected LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SmoothProgressBar loadingBawah;
    /**
     * These fields are static, so each new fragment instance replaces the ad view, adapter and
     * list held by the class.
     */
    public static AdView mAdView;
    private SwipeRefreshLayout swipeView;
    public static AdapterNotif adapterNotif;
    /**
     * True from each request until a full page arrives. It is also left true after an unsuccessful
     * result or a failed first page, which stops paging until the next reload.
     */
    private Boolean loading;
    public static List<Notif> notifList;
    private int currentPage;
    private int limit;

    /**
     * Any broadcast with the "notif" action triggers a full reload from page 1.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            getNotifAwal();
        }
    };

    public static NotificationFragment getInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.context = getActivity();

        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeView.setOnRefreshListener(refreshListener);
        swipeView.setColorScheme(android.R.color.black, R.color.red_bright, R.color.holo_blue_dark, R.color.holo_green_dark);

        mAdView = (AdView) view.findViewById(R.id.ad_view);
        // The ad is requested only when isDateAdsClickSame is false; otherwise the view is hidden
        // and never loads.
        if(!Util.isDateAdsClickSame(Util.getPreferences(context), context)){
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("18AEF968857234551FAA915986ABC660")
                    .build();
            mAdView.loadAd(adRequest);
            this.context = getActivity();
        } else {
            mAdView.setVisibility(View.GONE);
        }

        loadingBawah = (SmoothProgressBar)view.findViewById(R.id.loadingBawah);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With limit 15, the next page is requested when the last visible row reaches
                    // 10 on page 1 or 25 on page 2.
                    if(mLayoutManager.findLastVisibleItemPosition() >= currentPage * limit - 5){
                        if(!loading){
                            currentPage++;
                            getNotif();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull to refresh is allowed only for scroll events with no horizontal movement,
                // so a sideways scroll turns it off until the next event with dx 0.
                if(dx == 0){
                    swipeView.setEnabled(true);
                } else {
                    swipeView.setEnabled(false);
                }
            }
        });

        getNotifAwal();

        return view;
    }

    private void getNotifAwal(){

        // Cached notifications are shown first so the list isn't empty while the network request
        // runs.
        if(Util.getNotif(Util.getPreferences(context)) != null){
            notifList = Util.getNotif(Util.getPreferences(context));
            setNotifAwal();
        }

        // Resetting here makes a refresh or broadcast restart paging even after earlier pages were
        // appended.
        currentPage = 1;
        limit = 15;
        getNotif();
    }

    private void getNotif(){

        loading = true;
        Locale userLocale = getResources().getConfiguration().locale;
        loadingBawah.setVisibility(View.VISIBLE);
        ApiClient.getJKTApiClient().getNotif(currentPage, userLocale.getLanguage(), Util.getLogin(Util.getPreferences(context)).getToken(), new Callback<ResultModel<Notif>>() {
            @Override
            public void success(ResultModel<Notif> notifResultModel, Response response) {

                loadingBawah.setVisibility(View.GONE);
                swipeView.setRefreshing(false);

                // A result other than "success" shows no message and leaves loading true.
                if(notifResultModel.getResult().equals("success")){

                    if(currentPage == 1) {
                        notifList = notifResultModel.getData();
                        Util.saveNotif(Util.getPreferences(context), notifList);
                        setNotifAwal();
                    } else {
                        notifList.addAll(notifResultModel.getData());
                        adapterNotif.notifyDataSetChanged();
                    }

                    // Exactly limit rows keep paging open; a shorter page ends it.
                    if(notifResultModel.getData().size() == limit){
                        loading = false;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                swipeView.setRefreshing(false);
                loadingBawah.setVisibility(View.GONE);
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

                // A failed later page is asked for again at the next scroll to the end.
                if(currentPage > 1){
                    currentPage--;
                    loading = false;
                }
            }
        });
    }

    private void setNotifAwal(){

        try {
            // The icon shows as active when the newest notification has is_read "0". Any exception
            // here, for example from an empty list or a menu not yet created, is swallowed so that
            // the adapter below is still set.
            if(notifList.get(0).getIs_read().equals("0")){
                HomeActivity.menu.findItem(R.id.notif).setIcon(R.drawable.ic_notifications_active);
            } else {
                HomeActivity.menu.findItem(R.id.notif).setIcon(R.drawable.ic_notifications);
            }
        } catch (Exception e){
        }
            
        adapterNotif = new AdapterNotif(context, notifList);
        mRecyclerView.setAdapter(adapterNotif);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is also turned on here and is turned off in both callbacks.
            swipeView.setRefreshing(true);
            getNotifAwal();
        }
    };

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        // Registered in onResume and unregistered in onPause, so broadcasts are heard only while
        // the fragment is resumed and each unregister matches a register.
        IntentFilter filter=new IntentFilter();
        filter.addAction("notif");
        context.registerReceiver(receiver,filter);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        context.unregisterReceiver(receiver);
        super.onPause();
    }
}
