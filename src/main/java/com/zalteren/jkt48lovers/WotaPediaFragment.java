/*
 * Shows a paged list of wiki entries in a RecyclerView, first from the list stored in preferences
 * and then from the API. onCreateView sets up the list and a scroll listener, shows any stored
 * list, and requests the first page. getWotaPedia sends each request, and its callback either
 * replaces and saves the list (page 1) or appends to it (later pages). The scroll listener and the
 * callback share currentPage, limit, loading and lastId: loading blocks new requests while one is
 * pending or when no more pages are expected, and lastId carries the last received entry's id into
 * the next request.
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
import com.zalteren.jkt48lovers.adapter.AdapterWota;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.WotaPedia;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WotaPediaFragment extends Fragment {
    private Context context;
    private String lastId;
    private int limit, currentPage;
    private Boolean loading;
    /**
     * Static, so the list and its adapter are shared by every instance of this fragment rather
     * than held per instance.
     */
    public static List<WotaPedia> wotaPediaList;
    public static AdapterWota adapterWota;
    protected LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SmoothProgressBar loadingBawah;

    public static WotaPediaFragment getInstance() {
        return new WotaPediaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wota_pedia,
                container, false);

        context = getActivity();
        loadingBawah = (SmoothProgressBar) view.findViewById(R.id.loadingBawah);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The next page is checked for only when scrolling comes to rest, not on every scroll
        // step.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Triggers when the last visible row is within five of the end of the pages
                    // counted so far; with limit 15 on page 1 that is index 10 or more, and after
                    // page 2 it is index 25 or more.
                    if (mLayoutManager.findLastVisibleItemPosition() >= currentPage * limit - 5) {
                        if (!loading) {
                            // The page is counted before the request so the callback knows which
                            // page it answers; a failed later page takes the count back.
                            currentPage++;
                            getWotaPedia(lastId);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Reset on every view creation, so a recreated view starts again from page 1.
        currentPage = 1;
        limit = 15;

        // A stored list is shown at once so the screen is not empty while the first page loads;
        // that page's arrival replaces it.
        if (Util.getWotapedia(Util.getPreferences(context)) != null) {
            wotaPediaList = Util.getWotapedia(Util.getPreferences(context));
            setWotaPedia();
        }

        // The first page is requested with an empty id rather than lastId.
        getWotaPedia("");

        return view;
    }

    /**
     * Sets loading before the request so the scroll listener cannot start a second one; only a
     * full page or a failed later page clears it again.
     */
    private void getWotaPedia(String id) {
        loading = true;
        // The language code of the current configuration is sent with each request, together with
        // the stored login token.
        Locale locale = getResources().getConfiguration().locale;
        loadingBawah.setVisibility(View.VISIBLE);

        ApiClient.getJKTApiClient().
                getWotaPedia(id, locale.getLanguage(), Util.getLogin(Util.getPreferences(context)).getToken(),
                        new Callback<ResultModel<WotaPedia>>() {
                            @Override
                            public void success(ResultModel<WotaPedia> wotaPediaResultModel, Response response) {
                                loadingBawah.setVisibility(View.GONE);
                                if (wotaPediaResultModel.getResult().equals("success")) {
                                    // Page 1 replaces the list, stores it for the next launch and
                                    // builds a new adapter; later pages append to the same list
                                    // object and only ask the existing adapter to redraw.
                                    if (currentPage == 1) {
                                        wotaPediaList = wotaPediaResultModel.getData();
                                        Util.saveWotapedia(Util.getPreferences(context), wotaPediaList);
                                        setWotaPedia();
                                    } else {
                                        wotaPediaList.addAll(wotaPediaResultModel.getData());
                                        adapterWota.notifyDataSetChanged();
                                    }

                                    // A full page means more items may follow
                                    if (wotaPediaResultModel.getData().size() >= limit) {
                                        // A shorter page, such as 9 items with limit 15, leaves
                                        // loading true, so the scroll listener requests nothing
                                        // more.
                                        loading = false;
                                        // The last entry's wiki id is passed as the id of the next
                                        // page request.
                                        lastId = wotaPediaResultModel.getData().get(wotaPediaResultModel.getData().size() - 1).getWiki_id();
                                    }
                                } else
                                    Toast.makeText(context, wotaPediaResultModel.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                loadingBawah.setVisibility(View.GONE);
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

                                // A failed later page is asked for again at the next scroll to
                                // the end.
                                if (currentPage > 1) {
                                    // A failure on page 1 leaves loading true, so the list keeps
                                    // what it already showed and scrolling requests nothing
                                    // further.
                                    currentPage--;
                                    loading = false;
                                }
                            }
                        });

    }

    /**
     * Creates a fresh adapter around the current list and attaches it, replacing any earlier
     * adapter.
     */
    private void setWotaPedia() {
        adapterWota = new AdapterWota(context, wotaPediaList);
        mRecyclerView.setAdapter(adapterWota);
    }

}
