/*
 * Shows one item (news, video, wiki entry, game, discography entry or lyrics) chosen by the "tipe"
 * extra, and lets the user read from preferences like it and read or post comments on it. onCreate
 * fills the header and body from the item passed in the intent, stores its key in the id field,
 * then requests the first page of comments. getComment and sendComment merge server replies into
 * commentList and keep jumlahKomen in step. For some types, like and comment results are also
 * written back into static lists held by the listing fragments, at the position given by the
 * "index" extra. Each server call goes through ApiClient with the user's token and a language
 * code, and its callbacks hide the loading bars.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterComments;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Comment;
import com.zalteren.jkt48lovers.model.Discography;
import com.zalteren.jkt48lovers.model.Game;
import com.zalteren.jkt48lovers.model.Gossip;
import com.zalteren.jkt48lovers.model.Like;
import com.zalteren.jkt48lovers.model.Lirik;
import com.zalteren.jkt48lovers.model.News;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.User;
import com.zalteren.jkt48lovers.model.Video;
import com.zalteren.jkt48lovers.model.WotaPedia;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the emoji panel's listener, so emoji picks and backspace presses are routed to the
 * comment box.
 */
public class DetailActivity extends AppCompatActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * type is the "tipe" extra; it picks both the switch branch and the table sent to the server.
     * id is the current item's key, set inside the switch. lastId is the comment id the load-more
     * button sends to fetch the next page.
     */
    private String type, id, lastId;
    private TextView loveCountTextView, countCommentTextView;
    private Video video;
    private Lirik lirik;
    private Gossip gossip;
    private ListView listView;
    private AdapterComments adapterComments;
    /**
     * Null until the first successful comment fetch or post. After that it is the list the adapter
     * shows, re-sorted with Collections.sort after every merge.
     */
    private List<Comment> commentList;
    private Context context;
    /**
     * loading blocks a second page request while one is in flight. like mirrors whether the
     * current item is liked and decides between the like and unlike calls.
     */
    private boolean loading, like = false;
    private User user;
    private Locale locale;
    private EditText commentEditText;
    private Button sendButton;
    private View emojicons;
    /**
     * True while a postComment call is pending, so a repeated send does nothing until a callback
     * clears it.
     */
    private boolean loadingSend;
    private SmoothProgressBar loadingBawah;
    private ImageView loveButton, imageGame;
    private SmoothProgressBar progressIndicator;
    /**
     * Position of this item in the calling fragment's static list, or -1 when the extra is
     * missing.
     */
    private int index;
    private Button loadingButton;
    /**
     * currentPage counts successful comment fetches starting at 1. limit is the page size used to
     * judge whether more pages may exist. jumlahKomen is the running comment count shown on
     * screen.
     */
    private int currentPage, limit, jumlahKomen;
    private AdView mAdView;

    /**
     * Builds the screen in one pass: ad, toolbar and listeners first, then the per-type content,
     * then the first comment fetch, which needs the id set by the switch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        context = this;
        loadingSend = false;

        mAdView = (AdView) findViewById(R.id.ad_view);
        // A banner request is built only when Util.isDateAdsClickSame returns false; otherwise the
        // ad view is left without an ad.
        if (!Util.isDateAdsClickSame(Util.getPreferences(context), context)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("18AEF968857234551FAA915986ABC660").build();
            mAdView.loadAd(adRequest);
        }

        emojicons = findViewById(R.id.emojicons);
        // Keeps the keyboard closed when the screen opens; the emoji panel also starts hidden.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        emojicons.setVisibility(View.GONE);
        // Read before any listener can fire, since every network call and the switch below depend
        // on type.
        type = getIntent().getStringExtra("tipe");
        index = getIntent().getIntExtra("index", -1);
        locale = Util.getLocale(context);
        user = Util.getLogin(Util.getPreferences(context));
        // Paging starts at 1, so the first successful fetch replaces the list instead of appending
        // to it.
        currentPage = 1;
        limit = 15;


        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        loadingBawah = (SmoothProgressBar) findViewById(R.id.loadingBawah);
        progressIndicator = (SmoothProgressBar) findViewById(R.id.progressIndicator);
        // The up arrow is shown without the home icon; tapping it reaches onOptionsItemSelected.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        sendButton = (Button) findViewById(R.id.sendButton);
        loadingButton = (Button) findViewById(R.id.loadingButton);

        final ImageView imageView = (ImageView) findViewById(R.id.image);
        final ImageView imageGame = (ImageView) findViewById(R.id.image_game);
        final ImageView play = (ImageView) findViewById(R.id.play);

        // Load-more asks for comments after lastId. While a fetch is pending, clicks are ignored.
        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    getComment(lastId, id);
                }
            }
        });

        listView = (ListView) findViewById(R.id.listComments);
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        TextView timeTextView = (TextView) findViewById(R.id.timeTextView);
        loveCountTextView = (TextView) findViewById(R.id.loveCountTextView);
        WebView contentWebView = (WebView) findViewById(R.id.contentWebView);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        TextView sourceTextView = (TextView) findViewById(R.id.sourceTextView);
        countCommentTextView = (TextView) findViewById(R.id.countCommentTextView);
        commentEditText = (EditText) findViewById(R.id.commentEditText);
        loveButton = (ImageView) findViewById(R.id.like);

        // Toggles the like through the server. The icon, count and like flag change only after a
        // success result, so a failed or refused call leaves the screen as it was.
        loveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (like) {

                    loadingBawah.setVisibility(View.VISIBLE);
                    // Unlike path. The new count comes from the server's reply rather than being
                    // decremented locally.
                    ApiClient.getJKTApiClient().postUnLike(user.getToken(), Util.getLocale(context).getLanguage(), type, id, new Callback<Like>() {
                        @Override
                        public void success(Like liked, Response response) {
                            loadingBawah.setVisibility(View.GONE);
                            if (liked.getResult().equals("success")) {
                                loveButton.setImageResource(R.drawable.love_black);
                                loveCountTextView.setText(liked.getLike());
                                like = false;

                                // Mirrors the new state into the listing's static list at index,
                                // so its row shows the same like count on return. Types with no
                                // branch here, such as news and video, are not mirrored.
                                if (type.equals("wiki")) {
                                    WotaPediaFragment.wotaPediaList.get(index).setLiked("0");
                                    WotaPediaFragment.wotaPediaList.get(index).setLiker(liked.getLike());
                                    WotaPediaFragment.adapterWota.notifyDataSetChanged();

                                }

                                if (type.equals("game")) {

                                    GamesFragment.gameList.get(index).setLiked("0");
                                    GamesFragment.gameList.get(index).setLiker(liked.getLike());
                                    GamesFragment.adapterGame.notifyDataSetChanged();
                                }

                                if (type.equals("discography")) {

                                    DiscographyFragment.discographyList.get(index).setLiked("0");
                                    DiscographyFragment.discographyList.get(index).setLiker(liked.getLike());
                                    DiscographyFragment.adapterDiscography.notifyDataSetChanged();
                                }

                                if (type.equals("lyrics")) {
                                    LirikFragment.lirikList.get(index).setLiked("0");
                                    LirikFragment.lirikList.get(index).setLiker(liked.getLike());
                                    LirikFragment.adapterLirik.notifyDataSetChanged();
                                }
                            } else {
                                // A non-success result shows the server's message and leaves the
                                // like flag unchanged.
                                Toast.makeText(context, liked.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Network errors only hide the bar; no message is shown.
                            loadingBawah.setVisibility(View.GONE);
                        }
                    });

                } else {
                    loadingBawah.setVisibility(View.VISIBLE);
                    // Like path, using the locale cached in onCreate for the language code.
                    ApiClient.getJKTApiClient().postLike(user.getToken(), locale.getLanguage(), type, id, new Callback<Like>() {
                        @Override
                        public void success(Like liked, Response response) {
                            loadingBawah.setVisibility(View.GONE);
                            if (liked.getResult().equals("success")) {
                                loveButton.setImageResource(R.drawable.love_red);
                                loveCountTextView.setText(liked.getLike());
                                like = true;
                                // The list updates sit inside a try that ignores any exception, so
                                // a bad index or missing list does not end the callback. The icon,
                                // count and flag above are already updated by then.
                                try {
                                    if (type.equals("wiki")) {

                                        WotaPediaFragment.wotaPediaList.get(index).setLiked("1");
                                        WotaPediaFragment.wotaPediaList.get(index).setLiker(liked.getLike());
                                        WotaPediaFragment.adapterWota.notifyDataSetChanged();
                                    }

                                    if (type.equals("game")) {

                                        GamesFragment.gameList.get(index).setLiked("1");
                                        GamesFragment.gameList.get(index).setLiker(liked.getLike());
                                        GamesFragment.adapterGame.notifyDataSetChanged();
                                    }

                                    if (type.equals("discography")) {

                                        DiscographyFragment.discographyList.get(index).setLiked("1");
                                        DiscographyFragment.discographyList.get(index).setLiker(liked.getLike());
                                        DiscographyFragment.adapterDiscography.notifyDataSetChanged();
                                    }
                                    if (type.equals("lyrics")) {

                                        LirikFragment.lirikList.get(index).setLiked("1");
                                        LirikFragment.lirikList.get(index).setLiker(liked.getLike());
                                        LirikFragment.adapterLirik.notifyDataSetChanged();
                                    }
                                } catch (Exception ignore) {

                                }
                            } else {
                                Toast.makeText(context, liked.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            loadingBawah.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });


        // Switching on a String throws NullPointerException when the "tipe" extra is absent, so
        // callers must always pass it. Each case reads the item from its own extra key, parses its
        // comment count with Integer.parseInt (a non-numeric value throws NumberFormatException),
        // sets id, and fills the header and like state. A type matching no case leaves id null.
        switch (type) {
            case "news":
                final News news = (News) getIntent().getSerializableExtra("news");
                jumlahKomen = Integer.parseInt(news.getComment());
                id = news.getId();
                titleTextView.setText(news.getTitle());
                // Formats the date relative to now in the user's locale; for example, a time two
                // hours back reads like "2 hours ago" in English.
                PrettyTime prettyTime = new PrettyTime(locale);
                timeTextView.setText(prettyTime.format(news.getDate()));
                loveCountTextView.setText(news.getLiker());
                sourceTextView.setText(getString(R.string.source) + news.getSource_name() + " ]");
                // Opens the story's source link inside BrowserActivity, passed under the "url"
                // extra.
                sourceTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.putExtra("url", news.getSource_link());
                        startActivity(intent);
                    }
                });
                countCommentTextView.setText(news.getComment());
                // The server marks liked items with the string "1"; any other value keeps the
                // empty heart, and a null value would throw here.
                if (news.getLiked().equals("1")) {
                    like = true;
                    loveButton.setImageResource(R.drawable.love_red);
                }
                loveCountTextView.setText(news.getLiker());

                contentWebView.setVerticalScrollbarOverlay(true);
                // Cover and content are combined by Util.wrapInStyle and loaded as an HTML string
                // in UTF-8, not fetched from a URL.
                contentWebView.loadData(Util.wrapInStyle(news.getCover(), news.getContent()), "text/html", "UTF-8");
                break;

            case "video":
                setTitle("Video");
                video = (Video) getIntent().getSerializableExtra("video");
                jumlahKomen = Integer.parseInt(video.getComment());
                // For videos the comment and like key is the utube id, while the thumbnail and
                // playback use the video id.
                id = video.getUtube_id();
                play.setVisibility(View.VISIBLE);

                titleTextView.setText(video.getTitle());

                timeTextView.setText("Uploader: " + video.getSource_name());
                loveCountTextView.setText(video.getLiker());
                sourceTextView.setVisibility(View.GONE);
                countCommentTextView.setText(video.getComment());
                if (video.getLiked().equals("1")) {
                    like = true;
                    loveButton.setImageResource(R.drawable.love_red);
                }
                loveCountTextView.setText(video.getLiker());


                // Videos show a thumbnail with a play overlay in place of the web view.
                contentWebView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // Any exception from starting the image load is swallowed so onCreate still
                // finishes; the image then stays empty.
                try {
                    Glide.with(context).load("http://img.youtube.com/vi/" + video.getVideo_id() + "/0.jpg")
                            .asBitmap()
                            .into(imageView);
                } catch (Exception ex) {

                }
                // Tapping the thumbnail opens FullYoutubeActivity with the video id in the "id"
                // extra.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FullYoutubeActivity.class);
                        intent.putExtra("id", video.getVideo_id());
                        startActivity(intent);
                    }
                });

                break;

            case "wiki":
                setTitle(getResources().getString(R.string.wota_pedia));
                WotaPedia wotaPedia = (WotaPedia) getIntent().getSerializableExtra("wiki");
                jumlahKomen = Integer.parseInt(wotaPedia.getComment());
                id = wotaPedia.getWiki_id();
                titleTextView.setText(wotaPedia.getTitle());

                loveCountTextView.setText(wotaPedia.getLiker());
                sourceTextView.setVisibility(View.GONE);
                countCommentTextView.setText(wotaPedia.getComment());
                if (wotaPedia.getLiked().equals("1")) {
                    like = true;
                    loveButton.setImageResource(R.drawable.love_red);
                }
                loveCountTextView.setText(wotaPedia.getLiker());
                contentWebView.loadData(Util.wrapInStyle(wotaPedia.getCover(), wotaPedia.getContent()), "text/html", "UTF-8");
                break;
            // Games show an extra image that opens the app named by getUrl_store.
            case "game":
                setTitle(getResources().getString(R.string.games));
                final Game game = (Game) getIntent().getSerializableExtra("game");
                imageGame.setVisibility(View.VISIBLE);
                imageGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Launch the game if installed, otherwise open its store page
                        PackageManager manager = getPackageManager();
                        try {
                            // getLaunchIntentForPackage returns null when no such package is
                            // installed. Throwing NameNotFoundException by hand sends that case
                            // into the same catch that opens the store listing.
                            Intent i = manager.getLaunchIntentForPackage(game.getUrl_store());
                            if (i == null)
                                throw new PackageManager.NameNotFoundException();
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            startActivity(i);
                        } catch (PackageManager.NameNotFoundException e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + game.getUrl_store()));
                            startActivity(intent);

                        }
                    }
                });
                jumlahKomen = Integer.parseInt(game.getComment());
                id = game.getGame_id();
                titleTextView.setText(game.getTitle());

                loveCountTextView.setText(game.getLiker());
                sourceTextView.setVisibility(View.GONE);
                countCommentTextView.setText(game.getComment());
                if (game.getLiked().equals("1")) {
                    like = true;
                    loveButton.setImageResource(R.drawable.love_red);
                }
                loveCountTextView.setText(game.getLiker());
                contentWebView.loadData(Util.wrapInStyle(game.getCover(), game.getContent()), "text/html", "UTF-8");
                break;
            case "discography":

                setTitle("Discography");
                Discography discography = (Discography) getIntent().getSerializableExtra("discography");
                jumlahKomen = Integer.parseInt(discography.getComment());
                id = discography.getDiscography_id();
                titleTextView.setText(discography.getTitle());
                // Uses the device's default locale for month names, not the locale field used
                // elsewhere. The pattern prints day, full month name and four-digit year.
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy");
                timeTextView.setText("Tanggal Rilih : " + formatter.format(discography.getDate()));
                loveCountTextView.setText(discography.getLiker());
                sourceTextView.setVisibility(View.GONE);
                countCommentTextView.setText(discography.getComment());

                contentWebView.loadData(Util.wrapInStyle(discography.getCover(), discography.getContent()), "text/html", "UTF-8");

                if (discography.getLiked().equals("1")) {
                    like = true;
                    loveButton.setImageResource(R.drawable.love_red);
                }
                loveCountTextView.setText(discography.getLiker());
                imageView.setVisibility(View.VISIBLE);
                try {
                    Glide.with(context).load(discography.getCover()).asBitmap()
                            .into(imageView);
                } catch (Exception ex) {

                }

                break;
            case "lyrics":
                setTitle(getResources().getString(R.string.lyrics_song));
                lirik = (Lirik) getIntent().getSerializableExtra("lirik");

                // A lyric gets a thumbnail and play overlay only when its video id has at least
                // one character; otherwise both stay hidden. getVideo_id must not return null
                // here.
                if (lirik.getVideo_id().length() > 0) {
                    play.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FullYoutubeActivity.class);
                            intent.putExtra("id", lirik.getVideo_id());
                            startActivity(intent);
                        }
                    });

                    try {
                        Glide.with(context).load("http://img.youtube.com/vi/" + lirik.getVideo_id() + "/0.jpg")
                                .asBitmap()
                                .into(imageView);
                    } catch (Exception ex) {

                    }
                }


                jumlahKomen = Integer.parseInt(lirik.getComment());
                id = lirik.getLyrics_id();
                titleTextView.setText(lirik.getTitle());
                timeTextView.setText("");
                loveCountTextView.setText(lirik.getLiker());
                sourceTextView.setVisibility(View.GONE);
                countCommentTextView.setText(lirik.getComment());
                if (lirik.getLiked().equals("1")) {
                    like = true;
                    loveButton.setImageResource(R.drawable.love_red);
                }
                loveCountTextView.setText(lirik.getLiker());

                // Unlike the other types, no cover is passed for lyrics; their picture comes only
                // from the video check above.
                contentWebView.loadData(Util.wrapInStyle("", lirik.getContent()), "text/html", "UTF-8");
                break;

        }
        // The first fetch runs only after the switch has set id, and it sends no last id.
        loading = false;
        getComment("", id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one page of comments for the item keyed by table_id in the table named by type,
     * after last_id. The loading flag and bottom bar are set here and cleared in both callbacks.
     */
    private void getComment(String last_id, String table_id) {
        loadingBawah.setVisibility(View.VISIBLE);
        loading = true;
        ApiClient.getJKTApiClient().getComment(last_id, locale.getLanguage(), user.getToken(), type, table_id, new Callback<ResultModel<Comment>>() {
            @Override
            public void success(ResultModel<Comment> commentResultModel, Response response) {
                loadingBawah.setVisibility(View.GONE);
                loading = false;
                if (commentResultModel.getResult().equals("success")) {
                    // Page 1 replaces the list and creates a new adapter; later pages append to
                    // the existing list and only notify the adapter. The list is re-sorted each
                    // time, so comments from different pages end up in Comment's own order.
                    if (currentPage == 1) {
                        commentList = commentResultModel.getData();
                        Collections.sort(commentList);
                        adapterComments = new AdapterComments(context, commentList, type);
                        listView.setAdapter(adapterComments);
                    } else {
                        commentList.addAll(commentResultModel.getData());
                        Collections.sort(commentList);
                        adapterComments.notifyDataSetChanged();
                    }
                    // Util.setListViewHeightBasedOnChildren runs after every change so the list's
                    // height follows its new row count.
                    Util.setListViewHeightBasedOnChildren(listView);
                    // A full page means more may exist. With limit 15, a reply of 15 shows
                    // load-more and stores the id of the reply's last comment as lastId, while a
                    // reply of 7 hides the button. A reply longer than 15 is handled like 15.
                    if (commentResultModel.getData().size() >= limit) {

                        loadingButton.setVisibility(View.VISIBLE);
                        lastId = commentResultModel.getData().get(commentResultModel.getData().size() - 1).getComment_id();
                    } else {
                        loadingButton.setVisibility(View.INVISIBLE);
                    }
                    // Advances only on a success result; a failed or refused fetch keeps the page
                    // number, so a retry still runs as the same page.
                    currentPage++;
                } else {
                    // A non-success result hides load-more without showing any message.
                    loadingButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadingBawah.setVisibility(View.GONE);
                loading = false;
            }
        });
    }

    /**
     * Posts the typed comment; the View parameter lets it serve as a click handler. The button and
     * text box are disabled before the request and re-enabled in either callback, and loadingSend
     * stops a second post while one is pending.
     */
    public void sendComment(View v) {
        emojicons.setVisibility(View.GONE);
        if (commentEditText.getText().toString().length() > 0) {
            sendButton.setEnabled(false);
            commentEditText.setEnabled(false);

            if (!loadingSend) {
                loadingSend = true;
                final String comment = commentEditText.getText().toString();
                if (comment.length() > 0) {


                    String idterakhir = "";
                    if (commentList != null && !commentList.isEmpty()) {

                        // Sends the id of the first comment in the sorted list as the reference
                        // point, or nothing when no comments are loaded yet.
                        idterakhir = commentList.get(0).getComment_id();
                    }


                    loadingBawah.setVisibility(View.VISIBLE);
                    progressIndicator.setVisibility(View.VISIBLE);
                    // The text is read again from the box here; it matches comment because the box
                    // was disabled above.
                    ApiClient.getJKTApiClient().postComment(user.getToken(), locale.getLanguage(), type, idterakhir, id, commentEditText.getText().toString(), new Callback<ResultModel<Comment>>() {
                        @Override
                        public void success(ResultModel<Comment> commentResultModel, Response response) {
                            sendButton.setEnabled(true);
                            commentEditText.setEnabled(true);
                            loadingSend = false;

                            loadingBawah.setVisibility(View.GONE);
                            progressIndicator.setVisibility(View.GONE);

                            if (commentResultModel.getResult().equals("success")) {
                                commentEditText.setText("");
                                // num_data from the reply is added to the count. For example, 12
                                // comments plus a reply with num_data 1 shows "13 " followed by
                                // the comment label.
                                jumlahKomen = jumlahKomen + commentResultModel.getNum_data();
                                countCommentTextView.setText(jumlahKomen + " " + context.getString(R.string.comment));
                                // If no list exists yet, the reply's data becomes the list with a
                                // new adapter; otherwise the new comments are appended and the
                                // list is re-sorted.
                                if (commentList != null) {
                                    commentList.addAll(commentResultModel.getData());
                                    Collections.sort(commentList);
                                    adapterComments.notifyDataSetChanged();
                                } else {
                                    commentList = commentResultModel.getData();
                                    Collections.sort(commentList);
                                    adapterComments = new AdapterComments(context, commentList, type);
                                    listView.setAdapter(adapterComments);
                                }
                                Util.setListViewHeightBasedOnChildren(listView);
                                // Closes the keyboard once the comment is accepted.
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);

                                // Writes the new count into the listing's static list at index,
                                // for the wiki, game and discography types only; other listings
                                // keep their old count.
                                if (type.equals("wiki")) {
                                    WotaPediaFragment.wotaPediaList.get(index).setComment("" + jumlahKomen);
                                    WotaPediaFragment.adapterWota.notifyDataSetChanged();

                                }

                                if (type.equals("game")) {
                                    GamesFragment.gameList.get(index).setComment("" + jumlahKomen);
                                    GamesFragment.adapterGame.notifyDataSetChanged();
                                }

                                if (type.equals("discography")) {
                                    DiscographyFragment.discographyList.get(index).setComment("" + jumlahKomen);
                                    DiscographyFragment.adapterDiscography.notifyDataSetChanged();
                                }

                            } else {
                                // On a refused post the typed text stays in the box so the user
                                // can retry.
                                Toast.makeText(context, commentResultModel.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On a network error the controls are unlocked and the text is kept,
                            // with no message.
                            sendButton.setEnabled(true);
                            commentEditText.setEnabled(true);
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
    public void onEmojiconBackspaceClicked(View v) {
        // Forwards the panel's backspace to the comment box.
        EmojiconsFragment.backspace(commentEditText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the chosen emoji into the comment box.
        EmojiconsFragment.input(commentEditText, emojicon);
    }

    public void showEmot(View view) {


        // isShown also needs every ancestor to be visible, so the panel counts as hidden when its
        // parent is hidden, and the next tap shows it.
        if (emojicons.isShown()) {
            emojicons.setVisibility(View.GONE);
        } else {
            emojicons.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down; the null check covers a layout
        // where findViewById found no ad view.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAdView != null) {
            // Resumes the banner after the activity itself has resumed.
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mAdView != null) {
            // Pauses the banner while the screen is out of the foreground.
            mAdView.pause();
        }
    }


}
