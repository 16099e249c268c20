/*
 * Shows a paged discography list that loads more entries as the user nears the end. onCreateView
 * sets up the list, renders the cached first page and requests page one with an empty id. Later
 * pages are requested from the scroll listener with the id of the last item received.
 * getDiscography and its callback share currentPage, lastId and the loading flag: the flag is set
 * before every request and cleared only when a full page arrives, so a short page ends paging. The
 * first page replaces the list and the cache, while later pages are appended.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterDiscography;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Discography;
import com.zalteren.jkt48lovers.model.ResultModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiscographyFragment extends Fragment {

    private RecyclerView mRecyclerView;
    /**
     * Static, so the list and its adapter belong to the class and are shared by every instance.
     */
    public static AdapterDiscography adapterDiscography;
    protected LinearLayoutManager mLayoutManager;

    public static List<Discography> discographyList;

    private int currentPage, limit;
    private String lastId;

    /**
     * Set to true by getDiscography, which onCreateView calls before any scroll can happen, so it
     * is not null when the listener unboxes it.
     */
    private Boolean loading;

    private SmoothProgressBar loadingBawah;

    private Context context;

    public static DiscographyFragment getInstance() {
        return new DiscographyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_discography, container, false);

        context = getActivity();

        loadingBawah = (SmoothProgressBar) v.findViewById(R.id.loadingBawah);

        // init recylerview
        mRecyclerView = (RecyclerView) v.findViewById(R.id.list);

        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fires within five rows of the items expected so far: on page 1 with limit 15
                    // the check is position >= 10, and on page 2 it is >= 25.
                    if (mLayoutManager.findLastVisibleItemPosition() >= currentPage * limit - 5) {
                        if (!loading) {
                            // Incremented before the request so the callback can tell which page
                            // it is handling.
                            currentPage++;
                            getDiscography(lastId);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        currentPage = 1;
        limit = 15;

        if (Util.getDisco(Util.getPreferences(context)) != null) {
            discographyList = Util.getDisco(Util.getPreferences(context));

            setDiscography();
        }

        // The empty id asks for the first page; later calls pass lastId.
        getDiscography("");

        return v;
    }

    private void getDiscography(String id) {

        loading = true;

        Locale locale = getResources().getConfiguration().locale;

        loadingBawah.setVisibility(View.VISIBLE);

        ApiClient.getJKTApiClient().getDiscography(
                id,
                locale.getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(),
                new Callback<ResultModel<Discography>>() {
                    @Override
                    public void success(ResultModel<Discography> discographyResultModel, Response response) {

                        loadingBawah.setVisibility(View.GONE);

                        if (discographyResultModel.getResult().equals("success")) {
                            if (currentPage == 1) {
                                discographyList = discographyResultModel.getData();
                                // Only the first page is cached, so the stored copy never holds
                                // appended pages.
                                Util.saveDisco(Util.getPreferences(context), discographyList);
                                setDiscography();

                            } else {
                                discographyList.addAll(discographyResultModel.getData());

                                // Appends to the list the current adapter already holds and
                                // notifies it, instead of building a new adapter.
                                adapterDiscography.notifyDataSetChanged();

                            }

                            // A page shorter than limit leaves loading true, so no further page is
                            // requested.
                            if (discographyResultModel.getData().size() >= limit) {
                                loading = false;

                                // Cursor for the next request: the id of the last item in this
                                // page.
                                lastId = discographyResultModel.getData().get(discographyResultModel.getData().size() - 1).getDiscography_id();
                            }

                        } else {
                            Toast.makeText(context, discographyResultModel.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingBawah.setVisibility(View.GONE);
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

                        // A failed later page is asked for again at the next scroll to the end.
                        if (currentPage > 1) {
                            currentPage--;
                            loading = false;
                        }
                    }
                }
        );
    }

    private void setDiscography() {
        adapterDiscography = new AdapterDiscography(context, discographyList);

        mRecyclerView.setAdapter(adapterDiscography);
    }
}
