/*
 * Shows the members of one list, passed in as the serializable "inbox" extra, in a RecyclerView
 * that loads results from the JKT API one page at a time, with pages of up to 15. onResume resets
 * to page 1 and calls getMember. Its callback replaces the list and adapter for page 1 and appends
 * to them for later pages. The scroll listener calls getMember again when the user stops near the
 * end. The listener and the callback share currentPage, limit and loading, and loading blocks
 * extra requests while one is in flight.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterMemberGroup;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Message;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.User;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemberGroupActivity extends AppCompatActivity {

    private Context context;

    /**
     * These fields are static, so each new instance of the activity overwrites the progress bar,
     * adapter and list held by the class.
     */
    public static SmoothProgressBar loadingBawah;
    protected LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    public static AdapterMemberGroup adapterMemberGroup;
    public static List<User> listUser;

    private int currentPage;
    private int limit;
    /**
     * True while a request is out or once paging has ended; the scroll listener asks for a page
     * only while it is false.
     */
    private boolean loading;
    private Message inbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_group);

        this.context = this;
        // inbox must be present, because its name, owner flag and list id are all read below and
        // in getMember.
        inbox = (Message) getIntent().getSerializableExtra("inbox");
        setTitle(context.getResources().getString(R.string.member) + " " + inbox.getName());
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        loadingBawah = (SmoothProgressBar) findViewById(R.id.loadingBawah);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        Button addMember = (Button)findViewById(R.id.addMember);
        // Only an owner, meaning is_owner is not 0, keeps the add button.
        if(inbox.getIs_owner() == 0){
            addMember.setVisibility(View.GONE);
        }

        mRecyclerView = (RecyclerView)findViewById(R.id.list);
        // The listener reads mLayoutManager only when scrolling stops, so assigning it a few lines
        // below is soon enough.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page once the last visible row nears the loaded count. With
                    // limit 15, page 1 triggers at position 10 and page 2 at 25. currentPage is
                    // advanced only when a page is asked for.
                    if(mLayoutManager.findLastVisibleItemPosition() >= currentPage * limit - 5){
                        if(!loading){
                            currentPage++;
                            getMember();
                        }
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from SearchUserActivity, so the list is
        // fetched again from page 1 and replaces what was shown.
        currentPage = 1;
        limit = 15;
        getMember();
    }

    private void getMember(){

        // Cleared when a full page arrives, or when a later page fails (it is asked for again). A
        // short page, an error result or a failed first page leaves it true, and that stops
        // further paging.
        loading = true;
        loadingBawah.setVisibility(View.VISIBLE);
        
        // The request sends the saved login token, the locale language, the page number and the
        // list id.
        ApiClient.getJKTApiClient().getMember(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), currentPage, inbox.getList_id(), new Callback<ResultModel<User>>() {
            @Override
            public void success(ResultModel<User> userResultModel, Response response) {

                loadingBawah.setVisibility(View.GONE);

                if(userResultModel.getResult().equals("success")){
                    // Page 1 gets a new list and adapter. Later pages append to listUser, which
                    // the adapter shares, and then notify it.
                    if(currentPage == 1){
                        listUser = userResultModel.getData();
                        adapterMemberGroup = new AdapterMemberGroup(context, listUser, inbox);
                        mRecyclerView.setAdapter(adapterMemberGroup);
                    } else {
                        listUser.addAll(userResultModel.getData());
                        adapterMemberGroup.notifyDataSetChanged();
                    }
                    // A page with exactly limit rows means there may be more; a shorter page ends
                    // paging.
                    if(userResultModel.getData().size() == limit){
                        loading = false;
                    }
                } else {
                    Toast.makeText(context, userResultModel.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadingBawah.setVisibility(View.GONE);
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                // currentPage was advanced before the request, so it is stepped back for the
                // retry. A failed first page is not retried by scrolling, only by the next resume.
                if(currentPage > 1){
                    currentPage--;
                    loading = false;
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, in practice the up arrow, closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens SearchUserActivity in add mode for this list; the member list reloads in onResume when
     * the user comes back.
     */
    public void addMember(View v){
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra("type", "add");
        intent.putExtra("listID", inbox.getList_id());
        startActivity(intent);
    }
}
