/*
 * Lists lyrics matching a search text passed in the launching intent, fetched page by page from
 * the JKT API client into a RecyclerView. onCreate builds the list and its scroll listener, then
 * asks for the first page with an empty id. Each later page sends, as a cursor, the lyrics id of
 * the last item of the previous full page. The scroll listener and the Retrofit callbacks share
 * currentPage, limit, lastId and loading, and the results are held in static fields.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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

public class SearchLyricsActivity extends AppCompatActivity {

    /**
     * Static: the first page replaces both the list and its adapter, and later pages are appended
     * to this same list.
     */
    public static List<Lirik> lirikList;
    public static AdapterLirik adapterLirik;

    /**
     * Cursor for the next page, moved only when a full page arrives; null until then.
     */
    private String lastId;
    /**
     * limit is the page size, 15; with currentPage it sets how far the user must scroll before the
     * next request.
     */
    private int currentPage, limit;
    /**
     * Set true while a request runs. It stays true after a short page or a failed first page, so
     * scrolling then starts no more requests; a failed later page is asked for again.
     */
    private Boolean loading;

    private RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    private Context context;
    private String search;
    private SmoothProgressBar loadingBawah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_lyrics);

        context = this;

        search = getIntent().getStringExtra("search");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        loadingBawah = (SmoothProgressBar) findViewById(R.id.loadingBawah);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops. With currentPage 2 and limit 15, the next
                // page is asked for once the last visible position reaches 2 * 15 - 5 = 25, five
                // rows before the 30 items held.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager.findLastVisibleItemPosition() >= ((currentPage * limit) - 5)) {
                    if (!loading) {
                        // The page count rises before the request; the failure callback lowers it
                        // again.
                        currentPage++;
                        getLirik(lastId);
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
        getLirik("");
    }

    private void getLirik(String id) {
        loading = true;
        Locale locale = getResources().getConfiguration().locale;
        loadingBawah.setVisibility(View.VISIBLE);
        // Sends the cursor, the device language, the token of the stored login and the search
        // text.
        ApiClient.getJKTApiClient().getLirikSearch(id, locale.getLanguage(), Util.getLogin(Util.getPreferences(context)).getToken(), search, new Callback<ResultModel<Lirik>>() {
            @Override
            public void success(ResultModel<Lirik> lirikResultModel, Response response) {
                loadingBawah.setVisibility(View.GONE);
                if (lirikResultModel.getResult().equals("success")) {
                    // The first page builds a new adapter over the returned list; later pages
                    // append to it and only notify the adapter.
                    if (currentPage == 1) {
                        lirikList = lirikResultModel.getData();
                        adapterLirik = new AdapterLirik(context, lirikList);
                        mRecyclerView.setAdapter(adapterLirik);
                    } else {
                        lirikList.addAll(lirikResultModel.getData());
                        adapterLirik.notifyDataSetChanged();
                    }
                    // Only a page of exactly limit items re-enables paging and moves the cursor to
                    // its last lyrics id; a shorter page leaves loading true, so the list ends
                    // there.
                    if (lirikResultModel.getData().size() == limit) {
                        loading = false;
                        lastId = lirikResultModel.getData().get(lirikResultModel.getData().size() - 1).getLyrics_id();
                    }
                } else {
                    // A result other than "success" shows the server message and leaves loading
                    // true.
                    Toast.makeText(context, lirikResultModel.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadingBawah.setVisibility(View.GONE);
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                if (currentPage > 1) {
                    // Undoes the raise made by the scroll listener, so the threshold and the next
                    // try match the pages held.
                    currentPage--;
                    loading = false;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the up arrow included, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
