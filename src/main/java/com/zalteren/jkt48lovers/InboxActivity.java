/*
 * Lists the user's conversations. onResume draws the list cached in preferences, then getInbox
 * fetches a fresh one, moves the highest unread counts to the front, may insert an ad entry, saves
 * the result and redraws through setInbox. setInbox also switches the inbox icon in HomeActivity's
 * menu depending on whether the first entry has unread messages. The options menu opens user
 * search, creates a named group through the API and opens PesanActivity for it, or closes the
 * screen. listMessage is shared by the cache path, the network path and setInbox, and each redraw
 * builds a new adapter over it.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterInbox;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Message;
import com.zalteren.jkt48lovers.model.ResultModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InboxActivity extends AppCompatActivity {
    private Context context;
    private SmoothProgressBar loadingBawah;
    private RecyclerView mRecyclerView;
    private Boolean loading;
    /**
     * Vertical linear layout for the conversation list, set once in onCreate.
     */
    protected LinearLayoutManager mLayoutManager;
    /**
     * The latest list this activity built and its adapter.
     */
    public AdapterInbox adapterInbox;
    /**
     * Replaced outright by the cached list in onResume and by the server data in getInbox;
     * setInbox reads whichever was assigned last.
     */
    public List<Message> listMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        context = this;
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        loadingBawah = (SmoothProgressBar) findViewById(R.id.loadingBawah);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Shows the progress strip, then requests the inbox with the language code and login token; on
     * success the reordered list, with any ad entry, both replaces the cache and is drawn.
     */
    private void getInbox() {
        loadingBawah.setVisibility(View.VISIBLE);
        ApiClient.getJKTApiClient().getInbox(Util.getLocale(context).getLanguage(), Util.getLogin(Util.getPreferences(context)).getToken(), new Callback<ResultModel<Message>>() {
            @Override
            public void success(ResultModel<Message> messageResultModel, Response response) {
                loadingBawah.setVisibility(View.GONE);
                if (messageResultModel.getResult().equals("success")) {
                    listMessage = messageResultModel.getData();

                    // move messages with a growing unread count to the top
                    int max=0;
                    // The loop walks a copy so that moving entries inside listMessage cannot
                    // disturb the iteration. Each entry whose unread count is strictly greater
                    // than every count before it moves to index 0, so the overall largest ends up
                    // first. Example: counts 2, 5, 1, 7 for A, B, C, D give D, B, A, C. Entries
                    // with 0 unread never move, because max starts at 0.
                    List<Message> list = new ArrayList<Message>(listMessage);
                    for(Message message : list){
                        if(max<message.getUnread()){
                            max = message.getUnread();
                            listMessage.remove(message);
                            listMessage.add(0, message);
                        }
                    }

                    // A Message built with true is inserted as the third entry when ads are due
                    // and the list has more than two entries; it is saved along with the list, so
                    // the cached copy drawn by onResume contains it too.
                    if (!Util.isDateAdsClickSame(Util.getPreferences(context), context) && listMessage.size() > 2) {
                        listMessage.add(2, new Message(true));
                    }

                    Util.saveInbox(Util.getPreferences(context), listMessage);
                    setInbox();
                } else {
                    Toast.makeText(context, messageResultModel.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed refresh only hides the progress strip, leaving the cached list from
                // onResume on screen.
                loadingBawah.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inbox, menu);
        return true;
    }

    /**
     * Search and group creation are matched by item id; any other item, including the up button
     * enabled in onCreate, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.searchUser) {
            Intent i = new Intent(context, SearchUserActivity.class);
            startActivity(i);
            return true;
        } else if (item.getItemId() == R.id.createNewGroup) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final AppCompatEditText text = new AppCompatEditText(context);
            text.setInputType(InputType.TYPE_CLASS_TEXT);
            text.setHint(getString(R.string.name_group));
            builder.setTitle(getString(R.string.create_new_group))
                    .setView(text, 20, 0, 20, 0);
            builder.setPositiveButton(getString(R.string.create), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // An empty name sends no request and shows a toast instead; the dialog still
                    // closes.
                    if (text.getText().toString().length() > 0) {
                        loadingBawah.setVisibility(View.VISIBLE);
                        // Creates the group with the typed name; success opens the chat screen for
                        // it, while a failure or a non-success result shows a toast.
                        ApiClient.getJKTApiClient().createGroup(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), text.getText().toString(), new Callback<ResultModel<Message>>() {
                            @Override
                            public void success(ResultModel<Message> messageResultModel, Response response) {
                                loadingBawah.setVisibility(View.GONE);
                                if (messageResultModel.getResult().equals("success")) {
                                    Intent i = new Intent(context, PesanActivity.class);
                                    // The first entry of the response is taken as the new group.
                                    i.putExtra("inbox", messageResultModel.getData().get(0));
                                    startActivity(i);
                                } else {
                                    Toast.makeText(context, messageResultModel.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                loadingBawah.setVisibility(View.GONE);
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Toast.makeText(context, getString(R.string.please_insert_email), Toast.LENGTH_LONG).show();

                    }
                }
            });
            // Cancel only dismisses the dialog.
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.create().show();
        } else {
            finish();
        }

        // Reached for group creation and for any other item; the search branch has already
        // returned true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached list is drawn first so the screen is not empty while getInbox runs; getInbox
        // is called on every resume, so coming back from a chat refreshes the counts.
        if (Util.getInbox(Util.getPreferences(context)) != null) {
            listMessage = Util.getInbox(Util.getPreferences(context));
            setInbox();
        }
        getInbox();
    }

    public void setInbox() {
        try {
            // After getInbox's reordering the first entry holds the largest unread count, so it
            // alone decides the icon. An empty list or a null HomeActivity.menu throws here; the
            // exception is caught and the icon is left as it was.
            if (listMessage.get(0).getUnread() > 0) {
                HomeActivity.menu.findItem(R.id.inbox).setIcon(R.drawable.ic_chat_active);
            } else {
                HomeActivity.menu.findItem(R.id.inbox).setIcon(R.drawable.ic_chat);
            }
        } catch (Exception ignored) {

        }
        // A new adapter is created on every call rather than updating the existing one, so the
        // whole list is bound again.
        adapterInbox = new AdapterInbox(context, listMessage);
        mRecyclerView.setAdapter(adapterInbox);
    }

}
