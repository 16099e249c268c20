/*
 * Searches users by the text typed into a field and lists them page by page, each request sending
 * a page number rather than a cursor. cariUser resets paging, takes the text and calls searchUser;
 * the scroll listener asks for the next page when the user nears the end of what is shown. Results
 * go into a static list and adapter, and each new adapter gets the type and listID from the
 * launching intent. An ad banner is loaded unless Util.isDateAdsClickSame returns true, in which
 * case it is hidden; its pause, resume and destroy follow the activity.
 */
package com.zalteren.jkt48lovers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterUser;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.User;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchUserActivity extends AppCompatActivity {

    /**
     * Read from the intent; null becomes "", and both are passed unchanged to each new
     * AdapterUser.
     */
    private String type, listID;
    /**
     * The text of the last search; its later pages ask for the same text.
     */
    private String query = "";
    public static List<User> listUser;
    public static AdapterUser adapterUser;

    /**
     * Static, shown while a request runs and hidden in both callbacks.
     */
    public static SmoothProgressBar loadingBawah;

    /**
     * Both are zero until cariUser sets page 1 and page size 15.
     */
    private int currentPage, limit;
    /**
     * Only the scroll listener reads it.
     */
    private Boolean loading = false;

    private RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    private EditText searchEditText;

    private AdView mAdView;

    Activity activity;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);

        context = this;
        activity = this;

        // The view is looked up in both branches, so the lifecycle methods below reach it whether
        // or not an ad is requested.
        if (!Util.isDateAdsClickSame(Util.getPreferences(context), context)) {
            this.mAdView = (AdView) findViewById(R.id.ad_view);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("18AEF968857234551FAA915986ABC660").build();
            this.mAdView.loadAd(adRequest);
        } else {
            this.mAdView = (AdView) findViewById(R.id.ad_view);
            this.mAdView.setVisibility(View.GONE);
        }

        type = getIntent().getStringExtra("type");
        listID = getIntent().getStringExtra("listID");

        if (type == null) {
            type = "";
        }

        if (listID == null) {
            listID = "";
        }

        searchEditText = (EditText) findViewById(R.id.searchEditText);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        loadingBawah = (SmoothProgressBar) findViewById(R.id.loadingBawah);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With currentPage 1 and limit 15, the second page is asked for once the last
                // visible position reaches 1 * 15 - 5 = 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager.findLastVisibleItemPosition() >= ((currentPage * limit) - 5)) {
                    if (!loading) {
                        currentPage++;
                        searchUser();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void searchUser() {
        loading = true;
        loadingBawah.setVisibility(View.VISIBLE);
        // The query is the text taken when the search was started, so later pages keep to it even
        // after the field is edited. currentPage is the page number sent.
        ApiClient.getJKTApiClient().searchUser(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), currentPage, query, new Callback<ResultModel<User>>() {
            @Override
            public void success(ResultModel<User> resultModel, Response response) {
                loadingBawah.setVisibility(View.GONE);
                if (resultModel.getResult().equals("success")) {
                    // Page 1 replaces the list and builds a new adapter, so each new search from
                    // cariUser starts a fresh list; later pages append.
                    if (currentPage == 1) {
                        listUser = resultModel.getData();
                        adapterUser = new AdapterUser(activity, listUser, type, listID);
                        mRecyclerView.setAdapter(adapterUser);
                    } else {
                        listUser.addAll(resultModel.getData());
                        adapterUser.notifyDataSetChanged();
                    }
                    // Only a full page, or a failed later page, re-enables paging. A short page
                    // leaves loading true.
                    if (resultModel.getData().size() == limit) {
                        loading = false;
                    }
                } else {
                    // A result other than "success" shows the server message and leaves loading
                    // true, so scrolling asks for nothing more until a search returns a full page.
                    Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadingBawah.setVisibility(View.GONE);
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                // A failed first page is not rolled back, but cariUser sets the page itself, so
                // starting the search again still works.
                if (currentPage > 1) {
                    currentPage--;
                    loading = false;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a new search from page 1 with a page size of 15.
     */
    public void cariUser(View v) {
        currentPage = 1;
        limit = 15;
        query = searchEditText.getText().toString();
        searchUser();
    }

    @Override
    public void onDestroy() {
        // Passes each lifecycle step on to the ad banner before the activity's own handling.
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (this.mAdView != null) {
            this.mAdView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (this.mAdView != null) {
            this.mAdView.pause();
        }
        super.onPause();
    }
}
