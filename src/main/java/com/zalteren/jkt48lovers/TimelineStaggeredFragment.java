/*
 * Shows a timeline feed, chosen by tipe, owner and group, as a two-column grid with
 * pull-to-refresh and paging on scroll. onCreateView shows any list cached under
 * tipe+owner+"/"+group. getTimelineAwal then sets page 1 with a page size of 26 and requests it.
 * The scroll listener asks for the next page, with lastId as cursor, once the user nears the end
 * of what is loaded and no request is pending. The success handler replaces and caches the list
 * for page 1 and appends later pages, and the failure handler steps currentPage back so that page
 * is asked for again.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterStaggeredTimeline;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.Timeline;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TimelineStaggeredFragment extends Fragment {
    private static final String TIPE = "param1";
    private static final String GROUP = "param2";
    private static final String OWNER = "param3";

    private int tipe;
    private String group;
    private String owner;
    private List<Timeline> timelineList;
    /**
     * The {@link RecyclerView} that displays the timeline posts.
     */
    private RecyclerView mRecyclerViewTimeline;
    private AdapterStaggeredTimeline adapterTimeline;
    private GridLayoutManager layoutManager;
    private Context context;
    private SwipeRefreshLayout swipeView;
    /**
     * Set to 26 only in getTimelineAwal, so it is 0 until onCreateView has called that method.
     */
    private int limit;
    /**
     * Guards the scroll listener. getTimeline sets it; getTimelineAwal, a page of exactly limit
     * posts or a failed later page clears it.
     */
    private boolean loading;
    private String lastId;
    /**
     * Number of pages requested so far. The scroll listener raises it before each request, and
     * failure lowers it again for a later page.
     */
    private int currentPage;
    private SmoothProgressBar loadingBawah;

    public TimelineStaggeredFragment() {
        // Required empty public constructor
    }

    public static TimelineStaggeredFragment newInstance(int tipe, String group, String owner) {
        TimelineStaggeredFragment fragment = new TimelineStaggeredFragment();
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
        loadingBawah = (SmoothProgressBar) view.findViewById(R.id.loadingBawah);

        // Two equal columns. setHasFixedSize tells RecyclerView that adapter changes do not alter
        // the list view's own size, so it need not re-measure itself on them.
        layoutManager = new GridLayoutManager(context, 2);
        mRecyclerViewTimeline.setHasFixedSize(true);
        mRecyclerViewTimeline.setLayoutManager(layoutManager);
        mRecyclerViewTimeline.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewTimeline.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fetches ahead once the last visible item is within 5 of the end of the loaded
                // pages. For example, page 1 with limit 26 triggers at position 21. currentPage
                // rises only when a request is sent.
                if (layoutManager.findLastVisibleItemPosition() >= currentPage * limit - 5) {
                    // The loading flag allows only one page request in flight. Only a full page,
                    // or a failed later page, clears it.
                    if (!loading) {
                        // Example: if page 2 also holds 26 posts, the list has 52 and the next
                        // trigger is position 47.
                        currentPage++;
                        getTimeline(lastId);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The cache key puts a slash between owner and group, so tipe 3, owner "x", group "y"
        // gives "3x/y". This differs from the key TimelineChildTrendingFragment builds from the
        // same values.
        if (Util.getTimeline(Util.getPreferences(context), String.valueOf(tipe)+owner+"/"+group)!=null){
            timelineList=Util.getTimeline(Util.getPreferences(context), String.valueOf(tipe)+owner+"/"+group);
            setTimeline();
        }
        // Always fetches page 1, even after showing cached data.
        getTimelineAwal();
        return view;
    }


    /**
     * Public, so a caller can restart the feed from page 1. Through getTimeline it uses
     * loadingBawah and swipeView, so onCreateView must have run first.
     */
    public void getTimelineAwal() {
        currentPage = 1;
        // limit is set here, before any scroll callback can read it, which keeps the trigger
        // position currentPage * limit - 5 at 21 or more.
        limit = 26;
        loading = false;
        getTimeline("");
    }

    private void getTimeline(String postID) {
        // Set before the request so further scroll events cannot start a second one while this one
        // is pending.
        loading = true;
        loadingBawah.setVisibility(View.VISIBLE);
        ApiClient.getJKTApiClient().getTimeline(postID,
                Util.getLocale(context).getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(),
                tipe, "", owner, group, Util.getVersion(context), new Callback<ResultModel<Timeline>>() {
                    @Override
                    public void success(ResultModel<Timeline> timelineResultModel, Response response) {
                        loadingBawah.setVisibility(View.GONE);
                        swipeView.setRefreshing(false);
                        if (timelineResultModel.getResult().equals("success")) {
                            // On page 1 the response list itself becomes timelineList, is saved to
                            // the cache and gets a new adapter. Later pages are appended to it and
                            // the existing adapter is notified.
                            if (currentPage == 1) {
                                timelineList=timelineResultModel.getData();
                                Util.saveTimeline(Util.getPreferences(context), timelineList, String.valueOf(tipe)+owner+"/"+group);
                                setTimeline();
                            } else {
                                timelineList.addAll(timelineResultModel.getData());
                                adapterTimeline.notifyDataSetChanged();
                            }
                            // Only a page of exactly 26 counts as full: 26 moves the cursor to the
                            // last post's id and clears loading. With 25, or more than 26, loading
                            // stays true and no more pages are asked for until a refresh.
                            if (timelineResultModel.getData().size() == limit) {
                                loading = false;
                                lastId = timelineResultModel.getData().get(timelineResultModel.getData().size() - 1).getPost_id();
                            }
                        }else {
                            // A non-success result shows its message and leaves loading set, so
                            // scrolling stops asking for pages until a refresh.
                            Toast.makeText(context, timelineResultModel.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // For any page, a failure turns off both indicators and shows the error
                        // text. A failed first page keeps loading set, so only a refresh retries
                        // it.
                        loadingBawah.setVisibility(View.GONE);
                        swipeView.setRefreshing(false);
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

                        // A failed later page is asked for again at the next scroll to the end.
                        if (currentPage > 1) {
                            currentPage--;
                            loading = false;
                        }
                    }
                });
    }
    private void setTimeline() {
        // Builds a fresh adapter over timelineList for the cached list and for each first page. It
        // is not given tipe.
        adapterTimeline = new AdapterStaggeredTimeline(context, timelineList);
        mRecyclerViewTimeline.setAdapter(adapterTimeline);
    }

    /**
     * Pulling down shows the spinner and restarts at page 1 with limit 26. The success and failure
     * handlers both stop the spinner.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeView.setRefreshing(true);
            getTimelineAwal();
        }
    };
}
