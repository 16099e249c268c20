/*
 * Lists lyrics in pages of 15 with endless scrolling. The first page is requested with an empty
 * id, shown and cached in preferences, and any cached copy is shown before it arrives. When
 * scrolling stops near the end of the loaded items and no request is pending, the next page is
 * requested after lastId, the lyrics_id of the last item of the previous full page. That page is
 * appended to the shared static list.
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
import com.zalteren.jkt48lovers.adapter.AdapterLirik;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Lirik;
import com.zalteren.jkt48lovers.model.ResultModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LirikFragment extends Fragment {
    private RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    public static AdapterLirik adapterLirik;
    private Context context;
    public static List<Lirik> lirikList;
    private SmoothProgressBar loadingBawah;
    private String lastId;
    private int currentPage, limit;
    private Boolean loading;

    public static LirikFragment getInstance() {
        return new LirikFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lirik, container, false);
        context = getActivity();
        loadingBawah = (SmoothProgressBar) view.findViewById(R.id.loadingBawah);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastposition = mLayoutManager.findLastVisibleItemPosition();
                    // Prefetch threshold: with limit 15, page 1 gives jmlLoad 15, so reaching
                    // position 10 (0-based) loads page 2; on page 2 the threshold is 25.
                    int jmlLoad = currentPage * limit;
                    if (lastposition >= jmlLoad - 5) {
                        // This guard stops duplicate requests when several idle events arrive
                        // before a reply.
                        if (!loading) {
                            currentPage++;
                            // currentPage is raised before the reply arrives, so the callback
                            // takes the append branch.
                            getLirik(lastId);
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
        // The cached list appears at once, and the request below then replaces it.
        if (Util.getLirik(Util.getPreferences(context)) != null) {
            lirikList = Util.getLirik(Util.getPreferences(context));
            setLirik();
        }
        getLirik("");
        return view;
    }

    /**
     * id is the lyrics_id to continue after; an empty string asks for the first page.
     */
    private void getLirik(final String id) {
        // Blocks further paging until a full page comes back. A short page, or a failed first
        // page, leaves it true.
        loading = true;
        final Locale locale = getResources().getConfiguration().locale;
        loadingBawah.setVisibility(View.VISIBLE);
        // The token comes from the saved login, which must exist before this fragment is shown.
        ApiClient.getJKTApiClient().getLirik(id, locale.getLanguage(), Util.getLogin(Util.getPreferences(context)).getToken(), new Callback<ResultModel<Lirik>>() {
            @Override
            public void success(ResultModel<Lirik> lirikResultModel, Response response) {
                loadingBawah.setVisibility(View.GONE);
                if (lirikResultModel.getResult().equals("success")) {
                    // Only page 1 replaces the list and is cached; appended pages stay in memory
                    // and are not saved.
                    if (currentPage == 1) {
                        lirikList = lirikResultModel.getData();
                        Util.saveLirik(Util.getPreferences(context), lirikList);
                        setLirik();
                    } else {
                        lirikList.addAll(lirikResultModel.getData());
                        adapterLirik.notifyDataSetChanged();
                    }
                    // A full page means more lyrics may follow; otherwise paging stays blocked
                    if (lirikResultModel.getData().size() >= limit) {
                        loading = false;
                        // The last item's lyrics_id becomes the cursor for the next request.
                        lastId = lirikResultModel.getData().get(lirikResultModel.getData().size() - 1).getLyrics_id();
                    }
                } else {
                    Toast.makeText(context, lirikResultModel.getMessage(), Toast.LENGTH_LONG).show();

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
        });

    }

    private void setLirik() {
        // Builds a new adapter over the current list; later pages refresh this adapter through
        // notifyDataSetChanged instead.
        adapterLirik = new AdapterLirik(context, lirikList);
        mRecyclerView.setAdapter(adapterLirik);
    }

}
