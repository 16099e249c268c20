/*
 * Lists news items of one type, given as an int argument, and pages through them by id: each later
 * request sends the id of the last item already loaded. onCreateView first shows the type's cached
 * list from preferences, if there is one, and then requests the first page with an empty id. The
 * callback replaces and caches page 1 and appends later pages. The scroll listener, the callback
 * and getNews share currentPage, lastId and loading, and loading blocks a second request while one
 * is running or after the last page.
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
import com.zalteren.jkt48lovers.adapter.AdapterNews;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.News;
import com.zalteren.jkt48lovers.model.ResultModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsGossipChildFragment extends Fragment {

    private static final String TIPE = "param1";

    /**
     * Stays 0 when no arguments were set. It picks both the cached list and the type sent to the
     * server.
     */
    private int tipe;

    protected LinearLayoutManager mLayoutManager;
    private AdapterNews mAdapter;
    private RecyclerView mRecyclerView;
    private SmoothProgressBar loadingBawah;
    private Context context;
    /**
     * Cursor for the next page. It is set only after a full page, so it holds the last id of the
     * newest full page.
     */
    private String lastId;
    private List<News> newsList;
    private Boolean loading;
    private int currentPage;
    private int limit;

    public static NewsGossipChildFragment getInstance(int tipe) {
        NewsGossipChildFragment fragment = new NewsGossipChildFragment();
        Bundle args = new Bundle();
        args.putInt(TIPE, tipe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            tipe = getArguments().getInt(TIPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.news_gossip);

        mLayoutManager = new LinearLayoutManager(context);
        View view = inflater.inflate(R.layout.fragment_news_gossip, container, false);

        loadingBawah = (SmoothProgressBar)view.findViewById(R.id.loadingBawah);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listNews);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With limit 15, a request fires when the last visible row reaches 10 on page
                    // 1 or 25 on page 2. currentPage counts pages here, but the server sees only
                    // lastId.
                    if(mLayoutManager.findLastVisibleItemPosition() >= currentPage * limit - 5){
                        if(!loading){
                            currentPage++;
                            getNews(lastId);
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
        // Cached items are shown at once and are replaced when the fresh first page arrives.
        if(Util.getNews(Util.getPreferences(context), tipe) != null){
            newsList = Util.getNews(Util.getPreferences(context), tipe);
            setNews();
        }
        getNews("");
        return view;
    }

    private void getNews(String id){

        loading = true;
        // The language comes from the fragment's current configuration.
        Locale userLocale = getResources().getConfiguration().locale;
        loadingBawah.setVisibility(View.VISIBLE);
        ApiClient.getJKTApiClient().getNewsGossip(id, userLocale.getLanguage(), Util.getLogin(Util.getPreferences(context)).getToken(), tipe, new Callback<ResultModel<News>>() {
            @Override
            public void success(ResultModel<News> newsResultModel, Response response) {

                loadingBawah.setVisibility(View.GONE);
                if(newsResultModel.getResult().equals("success")){

                    // Only the first page is saved, so the cache holds at most one page.
                    if(currentPage == 1){
                        newsList = newsResultModel.getData();
                        Util.saveNews(Util.getPreferences(context), newsList, tipe);
                        setNews();
                    } else {
                        newsList.addAll(newsResultModel.getData());
                        mAdapter.notifyDataSetChanged();
                    }

                    // A page larger than limit also keeps paging open. For example, 15 rows whose
                    // last id is X set lastId to X, and the next request asks for items after X.
                    if(newsResultModel.getData().size() >= limit){
                        loading = false;
                        lastId = newsResultModel.getData().get(newsResultModel.getData().size() - 1).getId();
                    }
                } else {
                    Toast.makeText(context, newsResultModel.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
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

    /**
     * Called for the cached list and for each fresh first page. The new adapter replaces the old
     * one, and later pages append to newsList and notify it through mAdapter.
     */
    private void setNews(){
        mAdapter = new AdapterNews(context, newsList);
        mRecyclerView.setAdapter(mAdapter);
    }
}
