/*
 * Shows one timeline feed, chosen by tipe, owner and group, in a vertical RecyclerView with
 * pull-to-refresh. onCreateView first shows any list cached in preferences under the key
 * tipe+owner+group, then asks the API for the first page through getTimelineAwal. A successful
 * first page replaces the list, is written back to that cache and gets a fresh adapter from
 * setTimeline. A response that arrives while currentPage is above 1 is appended to the existing
 * list instead. timelineList and adapterTimeline are static, so every instance of this class reads
 * and replaces the same list and adapter.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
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

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterTimeline;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.Timeline;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TimelineChildTrendingFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores the arguments that onCreate reads back.
     */
    private static final String TIPE = "param1";
    private static final String GROUP = "param2";
    private static final String OWNER = "param3";

    private int tipe;
    private String group;
    private String owner;
    public static List<Timeline> timelineList;
    /**
     * The {@link RecyclerView} that displays the timeline posts.
     */
    private RecyclerView mRecyclerViewTimeline;
    public static AdapterTimeline adapterTimeline;
    private LinearLayoutManager layoutManager;
    private Context context;
    private SwipeRefreshLayout swipeView;
    /**
     * Page size: a response with at least this many posts counts as a full page, which clears
     * loading and records lastId.
     */
    private int limit = 15;
    /**
     * True while a request is in flight. getTimeline sets it, and only getTimelineAwal or a full
     * successful page clears it.
     */
    private boolean loading;
    /**
     * Post id of the last item of the latest full page, kept as the cursor for a following page.
     */
    private String lastId;
    private int currentPage;
    private SmoothProgressBar loadingBawah;
    public TimelineChildTrendingFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments go in a Bundle rather than fields because the system recreates fragments
     * through the empty constructor and restores only their arguments.
     */
    public static TimelineChildTrendingFragment newInstance(int tipe, String group, String owner) {
        TimelineChildTrendingFragment fragment = new TimelineChildTrendingFragment();
        Bundle args = new Bundle();
        args.putInt(TIPE, tipe);
        args.putString(GROUP, group);
        args.putString(OWNER, owner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context holds the host activity from here on; the preference, API, toast and adapter
        // calls below all use it.
        context = getActivity();
        if (getArguments() != null) {
            tipe = getArguments().getInt(TIPE);
            group = getArguments().getString(GROUP);
            owner = getArguments().getString(OWNER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline_child, container, false);

        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeView.setOnRefreshListener(refreshListener);
        swipeView.setColorScheme(android.R.color.black,
                R.color.red_bright,
                R.color.holo_blue_dark,
                R.color.holo_green_dark);

        mRecyclerViewTimeline = (RecyclerView) view.findViewById(R.id.list);
        loadingBawah=(SmoothProgressBar)view.findViewById(R.id.loadingBawah);

        layoutManager = new LinearLayoutManager(context);
        mRecyclerViewTimeline.setLayoutManager(layoutManager);
        mRecyclerViewTimeline.setItemAnimator(new DefaultItemAnimator());

        mRecyclerViewTimeline.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled after a scroll event with no horizontal movement and
                // disabled when any is reported. For example, dx 0, dy 12 enables it and dx 5
                // disables it.
                if(dx==0) {
                    swipeView.setEnabled(true);
                }else {
                    swipeView.setEnabled(false);
                }
            }
        });
        // The cache key is the plain concatenation of tipe, owner and group, so tipe 3, owner "x",
        // group "y" gives "3xy". A null owner or group becomes the text "null" in the key. The
        // cached list is shown at once and replaced when the first page arrives.
        if (Util.getTimeline(Util.getPreferences(context), String.valueOf(tipe)+owner+group)!=null){
            timelineList=Util.getTimeline(Util.getPreferences(context), String.valueOf(tipe)+owner+group);
            setTimeline();
        }
        // Runs even when a cached list was shown, so each view creation fetches the first page
        // from the API.
        getTimelineAwal();
        return view;
    }


    private void getTimelineAwal() {
        // currentPage 1 makes the success handler replace the list and the cache rather than
        // append. The request then goes out with an empty post id in place of lastId.
        currentPage = 1;
        loading = false;
        getTimeline("");
    }
    private void getTimeline(String postID) {
        // loading stays true until a full page arrives. A short page, a non-success result or a
        // network failure all leave it set.
        loading=true;
        loadingBawah.setVisibility(View.VISIBLE);
        // The request carries the cursor, the device language, the stored login token, tipe, an
        // empty string, owner, group and the app version. Retrofit then calls success or failure,
        // which update the views directly.
        ApiClient.getJKTApiClient().getTimeline(postID,
                Util.getLocale(context).getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(),
                tipe, "", owner, group, Util.getVersion(context), new Callback<ResultModel<Timeline>>() {
             @Override
             public void success(ResultModel<Timeline> timelineResultModel, Response response) {
                 loadingBawah.setVisibility(View.GONE);
                 swipeView.setRefreshing(false);
                 // A reply whose result is not "success" shows its message in a toast and leaves
                 // the list, currentPage and lastId unchanged.
                 if (timelineResultModel.getResult().equals("success")) {
                     if (currentPage == 1) {
                         timelineList=timelineResultModel.getData();
                         Util.saveTimeline(Util.getPreferences(context), timelineList, String.valueOf(tipe)+owner+group);
                         setTimeline();
                     } else {
                         timelineList.addAll(timelineResultModel.getData());
                         adapterTimeline.notifyDataSetChanged();
                     }
                     // Example: 15 or more posts clears loading and stores the last post's id as
                     // lastId; 9 posts leaves both as they were.
                     if (timelineResultModel.getData().size() >= limit) {
                         loading = false;
                         lastId = timelineResultModel.getData().get(timelineResultModel.getData().size() - 1).getPost_id();
                     }
                 }else {
                     Toast.makeText(context, timelineResultModel.getMessage(), Toast.LENGTH_LONG).show();
                 }
             }

             @Override
             public void failure(RetrofitError error) {
                 // A failure hides the indicators without a message and leaves loading,
                 // currentPage and the list unchanged.
                 swipeView.setRefreshing(false);
                 loadingBawah.setVisibility(View.GONE);
             }
         });
    }
    private void setTimeline() {
        // A new adapter is built around the current timelineList on every call, so a replaced list
        // shows only after this runs. Appends instead go through notifyDataSetChanged on the
        // existing adapter.
        adapterTimeline = new AdapterTimeline(context, timelineList, tipe);
        mRecyclerViewTimeline.setAdapter(adapterTimeline);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created with the fragment, so it already exists when onCreateView registers it. A pull shows
     * the spinner and restarts from the first page; the success and failure handlers both turn the
     * spinner off.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeView.setRefreshing(true);
            getTimelineAwal();
        }
    };
}
