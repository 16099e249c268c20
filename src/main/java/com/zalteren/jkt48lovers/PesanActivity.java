/*
 * Shows one conversation's messages in a RecyclerView, grouped under date headers, and lets the
 * user send text with an emoji panel, delete, hide or leave the conversation, or open its member
 * list. onResume resets paging to page 1, shows any list cached in preferences, fetches page 1
 * through getMessage, and starts timerTask, which runs the chat check every 1.5 seconds until
 * onPause stops it. While currentPage is 1, a 200 reply from the check refetches page 1 and
 * rebuilds the list through setMessageAwal; once older pages have been loaded, it instead appends
 * only the messages after the last shown item. Scrolling to the top raises currentPage and puts
 * the older page, with its own headers, in front. The loading, loadingChat and loadingSend flags
 * gate, in turn, older-page fetches from scrolling, the poll's incremental fetch, and sending.
 */
package com.zalteren.jkt48lovers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterMessage;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Message;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Emoji panel taps arrive through the two listener interfaces and edit messageEditText.
 */
public class PesanActivity extends AppCompatActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Items shown by the list, in display order: messages plus the date header Messages placed
     * before each day's run. The adapter is built on this list, and paging and polling grow it in
     * place before notifying or resetting that adapter.
     */
    public static List<Message> listMessage;
    /**
     * Placeholder until onCreate sets the conversation from the Intent; its list id keys every
     * request and the preferences cache.
     */
    public static Message inbox = new Message();
    /**
     * True from onResume until onPause.
     */
    public static boolean aktif;
    private RecyclerView mRecyclerView;
    /**
     * Set while getMessage is pending; the scroll listener asks for no page while it is true.
     */
    private boolean loading;
    /**
     * currentPage starts at 1 in onResume and rises by one per scroll-to-top request; limit is the
     * page size, 20, used to decide whether more pages remain.
     */
    private int currentPage, limit;
    private Button sendButton;
    private EmojiconEditText messageEditText;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Set while a send is pending, so sendChat starts at most one request.
     */
    private boolean loadingSend;
    public static AdapterMessage adapterMessage;
    private Context context;
    private SmoothProgressBar loadingBawah, progressIndicator;
    /**
     * Set while the poll's fetch of newer messages is pending, so a tick that comes in meanwhile
     * skips its own fetch.
     */
    private boolean loadingChat = false;
    private View emojicons;
    /**
     * Posts timerTask; onPause removes its queued posts so polling stops while the activity is not
     * in front.
     */
    private Handler mHandler = new Handler();
    /**
     * Polling tick: calls the chat check and reschedules itself 1.5 seconds later whatever the
     * reply.
     */
    private Runnable timerTask = new Runnable() {

        @SuppressLint("SimpleDateFormat")
        @Override
        public void run() {
            //hit api chat untuk mengecek apakah ada pesan
            ApiClient.getChatJKTApiClient().getChat(inbox.getList_id(),
                    Util.getLogin(Util.getPreferences(context)).getUser_id(), new Random().nextInt(),
                    new Callback<Response>() {
                        @Override
                        public void success(final Response response, Response rawResponse) {
                            // Only a 200 status counts as new activity; other statuses and
                            // failures leave the list as it is.
                            if (response.getStatus() == 200) {
                                // On page 1 the whole first page is fetched again and rebuilt;
                                // this path does not look at the loading flag.
                                if (currentPage == 1) {
                                    getMessage();
                                    Util.vibrate(context);
                                } else {
                                    if (listMessage != null) {
                                        if (!loadingChat) {
                                            // The incremental fetch is keyed on the last item's
                                            // id, sent with page 0 in place of a page number, so
                                            // it runs only when that item has an id.
                                            if (listMessage.get(listMessage.size() - 1).getMessage_id() != null) {
                                                loadingChat = true;
                                                ApiClient.getJKTApiClient().getMessage(Util.getLocale(context).getLanguage(),
                                                        Util.getLogin(Util.getPreferences(context)).getToken(),
                                                        inbox.getList_id(), 0,
                                                        listMessage.get(listMessage.size() - 1).getMessage_id(),
                                                        new Callback<ResultModel<Message>>() {
                                                            @Override
                                                            public void success(ResultModel<Message> messageResultModel, Response response) {
                                                                // Cleared first so the next tick can fetch again
                                                                // even when this reply has no messages.
                                                                loadingChat = false;
                                                                if (messageResultModel.getNum_data() > 0) {
                                                                    List<Message> newMessage = new ArrayList<>(messageResultModel.getData());
                                                                    // Sorted in Message's natural order, the same order
                                                                    // setMessageAwal uses.
                                                                    Collections.sort(newMessage);
                                                                    DateFormat df = new SimpleDateFormat("dd MMMM yyyy");

                                                                    List<Message> tempListMessage = new ArrayList<>(newMessage);
                                                                    // A date header goes before the new messages only
                                                                    // when the first one falls on a different day from
                                                                    // the last shown one. Later day changes within the
                                                                    // batch get no header.
                                                                    if (!df.format(tempListMessage.get(0).getTime_entry()).equals(df.format(listMessage.get(listMessage.size() - 1).getTime_entry()))) {
                                                                        newMessage.add(0, new Message(df.format(tempListMessage.get(0).getTime_entry())));
                                                                    }

                                                                    // New messages go on the end; setAdapter rebinds the
                                                                    // whole list instead of notifying a range.
                                                                    listMessage.addAll(newMessage);
                                                                    mRecyclerView.setAdapter(adapterMessage);
                                                                    Util.vibrate(context);
                                                                }
                                                            }

                                                            @Override
                                                            public void failure(RetrofitError error) {
                                                                loadingChat = false;
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
            // Scheduled right after the request starts, not in its callbacks, so ticks keep their
            // pace even when replies are slow or never come.
            mHandler.postDelayed(timerTask, 1500);
        }

    };

    /**
     * Builds the views once; loading messages and starting the poll are left to onResume, which
     * runs after this each time the screen comes to the front.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesan);
        context = this;
        loadingSend = false;

        emojicons = findViewById(R.id.emojicons);
        sendButton = (Button) findViewById(R.id.sendButton);

        // A full Message in the serializable extra "inbox" wins; otherwise one is built from the
        // type, listID, nama and owner extras, the two ints defaulting to 0.
        inbox = (Message) getIntent().getSerializableExtra("inbox");

        if (inbox == null) {
            inbox = new Message(getIntent().getIntExtra("type", 0),
                    getIntent().getStringExtra("listID"),
                    getIntent().getStringExtra("nama"),
                    getIntent().getIntExtra("owner", 0));
        }

        messageEditText = (EmojiconEditText) findViewById(R.id.messageEditText);

        setTitle(inbox.getName());

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        loadingBawah = (SmoothProgressBar) findViewById(R.id.loadingBawah);
        progressIndicator = (SmoothProgressBar) findViewById(R.id.progressIndicator);
        // Setting ToolBar as ActionBar
        setSupportActionBar(mToolbar);
        // Shows the up arrow; its clicks fall to the final else in onOptionsItemSelected, which
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only the moment scrolling stops is used; onScrolled adds nothing to the superclass.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Position 0 is a date header, so reaching position 0 or 1 when scrolling
                    // stops counts as reaching the top. currentPage is raised only when a page is
                    // asked for.
                    if (mLayoutManager.findFirstVisibleItemPosition() <= 1) {
                        if (!loading) {
                            currentPage = currentPage + 1;
                            Log.d("DevLog", "jalan");
                            getMessage();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The emoji panel starts hidden; showEmot toggles it and sendChat hides it.
        emojicons.setVisibility(View.GONE);
    }

    /**
     * Fetches page currentPage of the conversation. Page 1 replaces listMessage, caches it and
     * rebuilds the adapter; a later page is sorted, given date headers, put in front of
     * listMessage and reported as one range inserted at position 0, so the rows already shown stay
     * below it.
     */
    @SuppressLint("SimpleDateFormat")
    private void getMessage() {
        // Set before the request so the scroll listener asks for nothing more until the reply
        // settles it.
        loading = true;
        loadingBawah.setVisibility(View.VISIBLE);
        ApiClient.getJKTApiClient().getMessage(Util.getLocale(context).getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(),
                inbox.getList_id(), currentPage, "", new Callback<ResultModel<Message>>() {
            @Override
            public void success(ResultModel<Message> messageResultModel, Response response) {
                loadingBawah.setVisibility(View.GONE);
                // A reply whose result is not "success" is dropped without notice, with loading
                // still set.
                if (messageResultModel.getResult().equals("success")) {
                    if (currentPage == 1) {
                        // The reply's list replaces listMessage, so setMessageAwal then builds a
                        // new adapter on it.
                        listMessage = messageResultModel.getData();
                        // Saved before setMessageAwal adds date headers to the list; onResume
                        // shows this cache first on the next visit.
                        Util.saveMessage(Util.getPreferences(context), listMessage, inbox.getList_id());
                        setMessageAwal();
                    } else {
                        List<Message> newMessage = new ArrayList<>(messageResultModel.getData());
                        Collections.sort(newMessage);
                        String tanggal = "";
                        DateFormat df = new SimpleDateFormat("dd MMMM yyyy");
                        List<Message> tempListMessage = new ArrayList<>(newMessage);
                        // counter tracks the headers added so the inserted range can include them;
                        // tanggalPisah keeps the date of the batch's last item.
                        int counter = 0;
                        String tanggalPisah = "";

                        // Same backward header pass as setMessageAwal: a new date inserts a header
                        // before item i and counts it, a repeated date moves the header at i + 1
                        // up to i. Example: dates d1, d1, d2 become H(d1), d1, d1, H(d2), d2 with
                        // counter 2.
                        for (int i = tempListMessage.size() - 1; i >= 0; i--) {
                            if (!tanggal.equals(df.format(tempListMessage.get(i).getTime_entry()))) {
                                tanggal = df.format(tempListMessage.get(i).getTime_entry());
                                newMessage.add(i, new Message(tanggal));
                                counter++;
                                // Set only when the batch's last item gets its header.
                                if (i == tempListMessage.size() - 1) {
                                    tanggalPisah = tanggal;
                                }
                            } else {
                                newMessage.remove(i + 1);
                                newMessage.add(i, new Message(tanggal));
                            }
                        }

                        try {
                            // If the list's top item carries the batch's last date, the batch
                            // already has a header for those messages, so the old one is removed
                            // and the count drops by one. Any exception here, as from an empty or
                            // unset list, is ignored and the header stays.
                            if (tanggalPisah.equals(listMessage.get(0).getTanggal())) {
                                listMessage.remove(0);
                                counter--;
                            }
                        } catch (Exception e) {

                        }

                        try {
                            // The batch and its headers go before everything shown; if this
                            // throws, as with a null listMessage, the adapter is still notified
                            // below.
                            listMessage.addAll(0, newMessage);
                        } catch (Exception e) {
                        }

                        // Net rows added at the top, with num_data taken as the page's message
                        // count. Example: 20 messages over two days whose later date matches the
                        // top header gives 20 + 2 - 1 = 21, the list's growth after 22 items go in
                        // and one header comes out.
                        adapterMessage.notifyItemRangeInserted(0, messageResultModel.getNum_data() + counter);
                    }
                    // Paging is re-enabled only after a full page. A shorter page leaves loading
                    // true, so scrolling to the top no longer fetches. A non-success result or a
                    // failed first page also leaves it true; a failed older page is asked for
                    // again.
                    if (messageResultModel.getData().size() >= limit) {
                        loading = false;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadingBawah.setVisibility(View.GONE);
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                if (currentPage > 1) {
                    // Stepping back keeps currentPage at the last page that loaded.
                    currentPage--;
                    loading = false;
                }
            }
        });
    }

    /**
     * Items are picked by position in menu_pesan, so reordering that menu changes which item each
     * rule hits. Type 1 shows only item 2; other types show item 1 and hide item 2 when owner is
     * 0, the reverse otherwise, with item 0 keeping its default.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pesan, menu);
        if (inbox.getType() == 1) {
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
            menu.getItem(0).setVisible(false);
        } else {
            if (inbox.getIs_owner() == 0) {
                menu.getItem(1).setVisible(true);
                menu.getItem(2).setVisible(false);
            } else {
                menu.getItem(1).setVisible(false);
                menu.getItem(2).setVisible(true);
            }
        }
        return true;
    }

    /**
     * Delete, leave and member return true after acting; any other id, the up arrow included,
     * finishes the activity and passes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.delete) {
            // Type 1 conversations are hidden through hideMessage, others are deleted through
            // deleteGroup; both wait for the user to confirm.
            if (inbox.getType() == 1) {
                // The bar shows from the confirmation until the reply.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.confirmation));
                builder.setMessage(getString(R.string.are_you_sure));
                builder.setPositiveButton(context.getString(R.string.oke),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadingBawah.setVisibility(View.VISIBLE);
                                ApiClient.getJKTApiClient().hideMessage(Util.getLogin(Util.getPreferences(context)).getToken(),
                                        Util.getLocale(context).getLanguage(), inbox.getList_id(), new Callback<ResultModel>() {
                                            @Override
                                            public void success(ResultModel resultModel, Response response) {
                                                loadingBawah.setVisibility(View.GONE);
                                                if (resultModel.getResult().equals("success")) {
                                                    // The screen closes only on success; otherwise the
                                                    // server's message shows and the user stays here.
                                                    // Leave works the same way.
                                                    finish();
                                                } else {
                                                    Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                loadingBawah.setVisibility(View.GONE);
                                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        });
                // Cancel only closes the dialog.
                builder.setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.confirmation));
                builder.setMessage(getString(R.string.are_you_sure));
                builder.setPositiveButton(context.getString(R.string.oke),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadingBawah.setVisibility(View.VISIBLE);
                                ApiClient.getJKTApiClient().deleteGroup(Util.getLogin(Util.getPreferences(context)).getToken(),
                                        Util.getLocale(context).getLanguage(), inbox.getList_id(), new Callback<ResultModel>() {
                                            @Override
                                            public void success(ResultModel resultModel, Response response) {
                                                loadingBawah.setVisibility(View.GONE);
                                                if (resultModel.getResult().equals("success")) {
                                                    finish();
                                                } else {
                                                    Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                loadingBawah.setVisibility(View.GONE);
                                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        });
                builder.setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        } else if (id == R.id.leave) {
            // Leaving uses the same confirm, call and close-on-success steps as delete, through
            // leaveGroup.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.confirmation));
            builder.setMessage(getString(R.string.are_you_sure));
            builder.setPositiveButton(context.getString(R.string.oke),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadingBawah.setVisibility(View.VISIBLE);
                            ApiClient.getJKTApiClient().leaveGroup(Util.getLogin(Util.getPreferences(context)).getToken(),
                                    Util.getLocale(context).getLanguage(), inbox.getList_id(), new Callback<ResultModel>() {
                                        @Override
                                        public void success(ResultModel resultModel, Response response) {
                                            loadingBawah.setVisibility(View.GONE);
                                            if (resultModel.getResult().equals("success")) {
                                                finish();
                                            } else {
                                                Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            loadingBawah.setVisibility(View.GONE);
                                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                        }
                    });
            builder.setNegativeButton(context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create().show();
        } else if (id == R.id.member) {
            // The whole inbox Message goes along, so the member screen gets the same conversation.
            Intent intent = new Intent(context, MemberGroupActivity.class);
            intent.putExtra("inbox", inbox);
            startActivity(intent);
        } else {
            finish();
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Sends the typed text. The sent message is not added to listMessage here; it shows up only
     * when a later fetch brings it.
     */
    public void sendChat(View view) {
        emojicons.setVisibility(View.GONE);
        // Empty text sends nothing and leaves the controls enabled.
        if (messageEditText.getText().toString().length() > 0) {
            sendButton.setEnabled(false);
            messageEditText.setEnabled(false);
            // If a send is already pending, this call only disables the controls again; the
            // pending reply enables them.
            if (!loadingSend) {
                loadingSend = true;
                if (messageEditText.getText().toString().length() > 0) {
                    loadingBawah.setVisibility(View.VISIBLE);
                    progressIndicator.setVisibility(View.VISIBLE);
                    ApiClient.getJKTApiClient().message(null, inbox.getList_id(),
                            Util.getLocale(context).getLanguage(),
                            Util.getLogin(Util.getPreferences(context)).getToken(),
                            messageEditText.getText().toString(), new Callback<ResultModel>() {
                                @Override
                                public void success(ResultModel resultModel, Response response) {
                                    sendButton.setEnabled(true);
                                    messageEditText.setEnabled(true);
                                    loadingSend = false;
                                    loadingBawah.setVisibility(View.GONE);
                                    progressIndicator.setVisibility(View.GONE);
                                    // Text is cleared only on success, so a rejected message stays
                                    // in the field for another try.
                                    if (resultModel.getResult().equals("success")) {
                                        messageEditText.setText("");
                                    } else {
                                        Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    sendButton.setEnabled(true);
                                    messageEditText.setEnabled(true);
                                    loadingSend = false;
                                    loadingBawah.setVisibility(View.GONE);
                                    progressIndicator.setVisibility(View.GONE);
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on every return to the screen, so the list restarts at page 1 with page size 20.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentPage = 1;
        limit = 20;
        // Messages cached by an earlier page-1 fetch show before the network reply arrives.
        if (Util.getMessage(Util.getPreferences(context), inbox.getList_id()) != null) {
            listMessage = Util.getMessage(Util.getPreferences(context), inbox.getList_id());
            setMessageAwal();
        }
        getMessage();
        aktif = true;
        // The first tick runs at once, so a 200 check can refetch page 1 alongside the getMessage
        // call above.
        mHandler.post(timerTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        aktif = false;
        // Drops queued ticks; a request already started still reaches its callback and may update
        // the list.
        mHandler.removeCallbacks(timerTask);
    }

    /**
     * Sorts listMessage and, working in place, puts a date header Message before each day's first
     * message, then builds a new adapter on that list.
     */
    @SuppressLint("SimpleDateFormat")
    private void setMessageAwal() {
        Collections.sort(listMessage);
        String tanggal = "";
        DateFormat df = new SimpleDateFormat("dd MMMM yyyy");
        List<Message> tempListMessage = new ArrayList<>(listMessage);

        // Walking backward keeps items 0..i of listMessage equal to the copy, so the last header
        // placed sits at i + 1. A new date inserts a header at i; the same date removes it from i
        // + 1 and puts it at i. Example: dates d1, d2, d2 become H(d1), d1, H(d2), d2, d2.
        for (int i = tempListMessage.size() - 1; i >= 0; i--) {
            if (!tanggal.equals(df.format(tempListMessage.get(i).getTime_entry()))) {
                tanggal = df.format(tempListMessage.get(i).getTime_entry());
                listMessage.add(i, new Message(tanggal));
            } else {
                listMessage.remove(i + 1);
                listMessage.add(i, new Message(tanggal));
            }
        }
        adapterMessage = new AdapterMessage(context,
                listMessage);
        mRecyclerView.setAdapter(adapterMessage);

        // Stacking from the end keeps the end of the list, where the poll appends, in view when it
        // first shows.
        mLayoutManager.setStackFromEnd(true);
    }

    /**
     * Backspace and emoji taps from the panel both act on messageEditText.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(messageEditText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(messageEditText, emojicon);
    }

    public void showEmot(View view) {
        // isShown is true only when the panel and all its ancestors are visible, so a panel under
        // a hidden parent is set visible, not hidden.
        if (emojicons.isShown()) {
            emojicons.setVisibility(View.GONE);
        } else {
            emojicons.setVisibility(View.VISIBLE);
        }
    }
}
