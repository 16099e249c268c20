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
import com.zalteren.jkt48lovers.adapter.AdapterGame;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Game;
import com.zalteren.jkt48lovers.model.ResultModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the games as a paged list. The first page is cached in preferences and shown at once,
 * then replaced by the network result.
 */
public class GamesFragment extends Fragment {
    private Context context;
    private String lastId;
    private int limit, currentPage;
    private Boolean loading;
    /**
     * Static, so DetailActivity can write like and comment changes back into the row it opened.
     */
    public static List<Game> gameList;
    public static AdapterGame adapterGame;
    protected LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SmoothProgressBar loadingBawah;

    public static GamesFragment getInstance() {
        return new GamesFragment();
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

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Asks for the next page when the last visible row is within 5 of the loaded
                    // total.
                    if (mLayoutManager.findLastVisibleItemPosition() >= currentPage * limit - 5) {
                        if (!loading) {
                            currentPage++;
                            getGames(lastId);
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

        // The cached first page fills the screen while the request below is still running.
        if (Util.getGames(Util.getPreferences(context)) != null) {
            gameList = Util.getGames(Util.getPreferences(context));
            setGames();
        }

        // An empty id asks for the first page. Later pages pass lastId, the game_id of the last
        // item received.
        getGames("");

        return view;
    }

    private void getGames(String id) {
        loading = true;
        loadingBawah.setVisibility(View.VISIBLE);

        ApiClient.getJKTApiClient().getGames(id, Util.getLocale(context).getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(),
                new Callback<ResultModel<Game>>() {
                    @Override
                    public void success(ResultModel<Game> gameResultModel, Response response) {
                        loadingBawah.setVisibility(View.GONE);
                        if (gameResultModel.getResult().equals("success")) {
                            // Page 1 replaces the list, rebuilds the adapter and refreshes the
                            // cache. Later pages are appended to the same list.
                            if (currentPage == 1) {
                                gameList = gameResultModel.getData();
                                Util.saveGames(Util.getPreferences(context), gameList);
                                setGames();
                            } else {
                                gameList.addAll(gameResultModel.getData());
                                adapterGame.notifyDataSetChanged();
                            }

                            // A full page means more items may follow.
                            if (gameResultModel.getData().size() >= limit) {
                                loading = false;
                                lastId = gameResultModel.getData().get(gameResultModel.getData().size() - 1).getGame_id();
                            }
                        } else {
                            Toast.makeText(context, gameResultModel.getMessage(), Toast.LENGTH_LONG).show();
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

    private void setGames() {
        adapterGame = new AdapterGame(context, gameList);
        mRecyclerView.setAdapter(adapterGame);
    }

}
