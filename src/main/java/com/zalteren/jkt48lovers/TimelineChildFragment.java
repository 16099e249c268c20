/*
 * Shows one timeline of posts, chosen by the tipe, owner and group arguments, paged from the API
 * with the last post id as cursor. Creating the view shows any cached first page from preferences
 * at once and wires the post buttons when tipe is 1. It then always fetches a fresh first page,
 * and pull-to-refresh does the same through getTimelineAwal. Each fresh first page is saved back
 * to that cache and gets a new adapter, while later pages are appended to the same list. Besides
 * its own fields the fragment writes static state elsewhere: ScrollAwareFABBehavior.hide,
 * HomeActivity's button when hosted there, and, while resumed, its list and adapter in the static
 * fields below.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.ScrollAwareFABBehavior;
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

public class TimelineChildFragment extends Fragment {

    /**
     * Bundle keys for the three arguments set by newInstance and read back in onCreate.
     */
    private static final String TIPE = "param1";
    private static final String GROUP = "param2";
    private static final String OWNER = "param3";
    /**
     * tipe is sent with every request, passed to the adapter and starts the cache key; tipe 1 also
     * enables posting.
     */
    private int tipe;
    private String group;
    private String owner;

    private LinearLayoutManager layoutManager;
    private RecyclerView mRecyclerViewTimeline;
    /**
     * Post id of the last item of the last full page, sent as the cursor for the next one.
     */
    private String lastId;
    /**
     * Page size 15; currentPage is set to 1 by getTimelineAwal and counts pages requested since.
     */
    private int limit = 15, currentPage;
    private boolean loading;

    private Context context;
    private FloatingActionButton fab;
    /**
     * Static, so TimelineDetailActivity can write a change back into the row it opened: the list
     * and adapter of the timeline on screen. Each instance pages its own list and adapter.
     */
    public static List<Timeline> timelineList;
    public static AdapterTimeline adapterTimeline;
    /**
     * This instance's own list and adapter, replaced on each fresh first page.
     */
    private List<Timeline> list;
    private AdapterTimeline adapter;
    private SmoothProgressBar loadingBawah;
    private SwipeRefreshLayout swipeView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Restarts from the first page; both callbacks turn the spinner off.
            swipeView.setRefreshing(true);
            getTimelineAwal();
        }
    };

    public static TimelineChildFragment newInstance(int tipe, String group, String owner) {
        TimelineChildFragment fragment = new TimelineChildFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_timeline_child, container, false);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeView.setOnRefreshListener(refreshListener);
        swipeView.setColorScheme(android.R.color.black, R.color.red_bright, R.color.holo_blue_dark, R.color.holo_green_dark);
        mRecyclerViewTimeline = (RecyclerView) view.findViewById(R.id.list);
        loadingBawah = (SmoothProgressBar) view.findViewById(R.id.loadingBawah);
        layoutManager = new LinearLayoutManager(context);

        // hide is static, so the fragment whose view was created last sets it for all: true for a
        // timeline with an owner.
        if (owner.length()>0){
            ScrollAwareFABBehavior.hide = true;
        }   else {
            ScrollAwareFABBehavior.hide = false;
        }

        if (tipe == 1) {
            try {
                // Both post buttons start PostActivity the same way.
                View.OnClickListener postClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // list is null until the cache or the first page fills it, so a click
                        // before then does nothing.
                        if (list != null) {
                            Intent post = new Intent(context, PostActivity.class);
                            // The first item's post id, or "" for an empty timeline, goes as
                            // lastID. Request code 22 is started from the host activity, so
                            // the result arrives there, not in this fragment.
                            post.putExtra("lastID", list.isEmpty() ? "" : list.get(0).getPost_id());
                            post.putExtra("group", group);
                            getActivity().startActivityForResult(post, 22);
                        }
                    }
                };
                // Only a timeline hosted in HomeActivity sets Home's button: one in ProfileActivity
                // would leave it starting from that screen after it closed (getActivity() null).
                if (getActivity() instanceof HomeActivity) {
                    HomeActivity.fab.setVisibility(View.VISIBLE);
                    HomeActivity.fab.setOnClickListener(postClick);
                }
                // The fragment's own button is shown only for a timeline with a group.
                if (group.length() > 0) {
                    fab.setVisibility(View.VISIBLE);
                    fab.setOnClickListener(postClick);
                }
            } catch (Exception e) {

            }
        }

        mRecyclerViewTimeline.setLayoutManager(layoutManager);
        mRecyclerViewTimeline.setItemAnimator(new DefaultItemAnimator());

        mRecyclerViewTimeline.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked when scrolling stops: with currentPage 1 and limit 15, the next page is
                // asked for once the last visible position reaches 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() >= ((currentPage * limit) - 5)) {
                    if (!loading) {
                        currentPage++;
                        getTimeline(lastId);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is allowed only during scroll steps with no horizontal movement.
                if (dx == 0) {
                    swipeView.setEnabled(true);
                } else {
                    swipeView.setEnabled(false);
                }
            }
        });


        // The cache key joins tipe, owner and group; for example 1 + "" + "/" + "7" gives "1/7".
        // Cached posts show at once, and a fresh first page is fetched anyway.
        if (Util.getTimeline(Util.getPreferences(context), tipe + owner + "/" + group) != null) {
            list = Util.getTimeline(Util.getPreferences(context), tipe + owner + "/" + group);
            setTimeline();
        }

        getTimelineAwal();

        return view;
    }

    private void getTimelineAwal() {
        // A refresh starts from page 1 even after a short page or a failed request has stopped
        // paging, because getTimeline itself never checks loading.
        currentPage = 1;
        loading = false;
        getTimeline("");
    }

    private void getTimeline(String postId) {
        // Set before the request so the scroll listener starts no second one until a callback
        // decides.
        loading = true;
        loadingBawah.setVisibility(View.VISIBLE);
        ApiClient.getJKTApiClient().getTimeline(postId, Util.getLocale(context).getLanguage(), Util.getLogin(Util.getPreferences(context)).getToken(), tipe, "", owner, group, Util.getVersion(context), new Callback<ResultModel<Timeline>>() {
            @Override
            public void success(ResultModel<Timeline> timelineResultModel, Response response) {
                loadingBawah.setVisibility(View.GONE);
                swipeView.setRefreshing(false);
                if (timelineResultModel.getResult().equals("success")) {
                    // A first page replaces the list, is saved under the same cache key read in
                    // onCreateView and gets a new adapter; later pages are appended and the
                    // adapter notified.
                    if (currentPage == 1) {
                        list = timelineResultModel.getData();
                        Util.saveTimeline(Util.getPreferences(context), list, tipe + owner + "/" + group);
                        setTimeline();
                    } else {
                        list.addAll(timelineResultModel.getData());
                        adapter.notifyDataSetChanged();
                    }
                    // Here a page of limit or more items keeps paging on; for 15 posts the cursor
                    // becomes the post id of the 15th. A shorter page leaves loading true, ending
                    // the timeline until a refresh.
                    if (timelineResultModel.getData().size() >= limit) {
                        loading = false;
                        lastId = timelineResultModel.getData().get(timelineResultModel.getData().size() - 1).getPost_id();
                    }
                } else {
                    // A result other than "success" shows the server message; loading stays true
                    // until a refresh.
                    Toast.makeText(context, timelineResultModel.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed first page leaves loading true, so only a refresh resumes paging; a
                // failed later page is asked for again at the next scroll to the end.
                swipeView.setRefreshing(false);
                loadingBawah.setVisibility(View.GONE);
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                if (currentPage > 1) {
                    currentPage--;
                    loading = false;
                }
            }
        });
    }

    private void setTimeline() {
        // A new adapter over the current list, then published if this fragment is on screen.
        adapter = new AdapterTimeline(context, list, tipe);
        mRecyclerViewTimeline.setAdapter(adapter);
        shareIfShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        shareIfShown();
    }

    private void shareIfShown() {
        // Only a resumed fragment with an adapter publishes, so a timeline loaded in the
        // background does not take the static fields from the one shown; onResume takes them back
        // when this fragment returns to the front.
        if (isResumed() && adapter != null) {
            timelineList = list;
            adapterTimeline = adapter;
        }
    }

}
