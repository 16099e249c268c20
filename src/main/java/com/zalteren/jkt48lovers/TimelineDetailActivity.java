/*
 * Shows one timeline post with its author, text, image, like count and a paged comment list, and
 * lets the user like or unlike it, comment, follow or unfollow, report, hide, and act on the
 * image. onCreate either uses the Timeline passed in the intent or, when a "postID" extra is
 * present, fetches the post by that id first. In both cases setData fills the header and requests
 * the first comment page through getComment, and the load-more button requests later pages. Like,
 * comment and follow results are written into the shown post and, through tipe and pos, into the
 * static list of TimelineChildFragment (tipe 1) or TimelineChildTrendingFragment (any other tipe).
 * Those list writes sit in try blocks, so a missing list or an out-of-range position is ignored.
 * setMenu adjusts the options menu and runs either from onCreateOptionsMenu or after the fetched
 * post arrives, whichever comes once both the menu and the post exist.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterComments;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Comment;
import com.zalteren.jkt48lovers.model.Like;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.Timeline;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Collections;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the emoji grid click and backspace listeners, so the emoji panel in the layout edits
 * commentEditText through the two callbacks near the end.
 */
public class TimelineDetailActivity extends AppCompatActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Null until the first successful comment page or the first sent comment. The same list object
     * is handed to AdapterComments, so it is changed in place and then followed by
     * notifyDataSetChanged. Collections.sort uses Comment's natural ordering to decide the display
     * order.
     */
    private List<Comment> commentList;
    private ListView listView;
    private AdapterComments adapterComments;
    private Context context;
    private ImageView verified;
    private AdView mAdView;
    private RelativeLayout wrap;

    /**
     * True while a getComment request is in flight. The load-more button checks it so two page
     * requests cannot run at once. Both callbacks clear it.
     */
    private boolean loading;
    /**
     * 1 means the next successful page replaces the list and builds a new adapter; any higher
     * value means it is appended. It is incremented only after a successful page.
     */
    private int currentPage;
    /**
     * Page size, set to 15 in setData and compared with the response size to decide whether
     * another page may exist; it is never sent to the server.
     */
    private int limit;

    private Button loadingButton;
    /**
     * Cursor for the next page: the comment_id of the last item of the most recent full page. The
     * load-more button passes it to getComment.
     */
    private String lastId;
    private int pos;
    /**
     * 1 selects TimelineChildFragment's list for write-backs; the default 0, or any other value,
     * selects TimelineChildTrendingFragment's list.
     */
    private int tipe;
    /**
     * The post being shown. It comes from the intent, or is replaced by the fetched post when a
     * postID is given. Like, comment and follow results mutate it so the header and menu stay in
     * step.
     */
    private Timeline timeline;

    private SmoothProgressBar progressIndicator;
    /**
     * loadingBawah is shown for every network call on this screen; progressIndicator is
     * additionally shown only while a comment is being sent.
     */
    private SmoothProgressBar loadingBawah;

    private TextView komentar;
    private TextView loveCount;
    private TextView waktu;
    private TextView nama;
    private TextView message;
    private ImageView photo;
    private ImageView love;
    private ImageView image;

    /**
     * Captured in onCreateOptionsMenu so setMenu can hide items later, after an asynchronous post
     * fetch.
     */
    private Menu menu;

    private Button sendButton;
    private EditText commentEditText;
    /**
     * Set while postComment is in flight so a second tap cannot send the same text twice.
     */
    private boolean loadingSend;
    private View emojicons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timeline_detail);
        context = TimelineDetailActivity.this;
        loadingSend = false;

        mAdView = (AdView) findViewById(R.id.ad_view);
        // An ad is requested only when Util.isDateAdsClickSame returns false. Otherwise the AdView
        // stays empty, and the lifecycle methods below still forward pause, resume and destroy to
        // it.
        if (!Util.isDateAdsClickSame(Util.getPreferences(context), context)) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("18AEF968857234551FAA915986ABC660").build();
            mAdView.loadAd(adRequest);
        }

        emojicons = findViewById(R.id.emojicons);
        // Keeps the soft keyboard closed when the screen opens, and starts with the emoji panel
        // hidden until showEmot toggles it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        emojicons.setVisibility(View.GONE);

        sendButton = (Button) findViewById(R.id.sendButton);
        verified = (ImageView) findViewById(R.id.verified);
        wrap = (RelativeLayout) findViewById(R.id.wrap);

        progressIndicator = (SmoothProgressBar) findViewById(R.id.progressIndicator);

        // Without a pos (a push, a Photos cell) pos is -1, so no list entry is written.
        pos = getIntent().getIntExtra("pos", -1);
        tipe = getIntent().getIntExtra("tipe", 0);
        // May be null when the activity is started with only a postID; in that case the field is
        // filled in the fetch callback before setData runs.
        timeline = (Timeline) getIntent().getSerializableExtra("timeline");
        listView = (ListView) findViewById(R.id.listComments);

        loadingBawah = (SmoothProgressBar) findViewById(R.id.loadingBawah);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        loadingButton = (Button) findViewById(R.id.loadingButton);
        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a page is still loading. lastId is only set after a full page, and
                // the button is only visible then.
                if (!loading) {
                    getComment(lastId);
                }
            }
        });

        message = (TextView) findViewById(R.id.message);

        nama = (TextView) findViewById(R.id.nama);
        // The author name and the author photo both open ProfileActivity with the same user id and
        // name extras.
        nama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("userID", timeline.getUser_id());
                intent.putExtra("name", timeline.getUser_name());
                context.startActivity(intent);
            }
        });

        waktu = (TextView) findViewById(R.id.waktu);

        komentar = (TextView) findViewById(R.id.komentar);
        loveCount = (TextView) findViewById(R.id.loveCount);

        photo = (ImageView) findViewById(R.id.photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("userID", timeline.getUser_id());
                intent.putExtra("name", timeline.getUser_name());
                context.startActivity(intent);
            }
        });

        image = (ImageView) findViewById(R.id.image);

        commentEditText = (EditText) findViewById(R.id.commentEditText);

        // Tapping the image offers the timeline_long_click choices. Indexes 0, 1 and 2 view, set
        // as wallpaper or download the original image, not the thumbnail that is shown; any other
        // index does nothing.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(context.getString(R.string.options))
                        .setItems(R.array.timeline_long_click, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Util.viewImage(context, timeline.getImg_original());
                                        break;
                                    case 1:
                                        Util.setWalpaper(context, timeline.getImg_original());
                                        break;
                                    case 2:
                                        Util.downloadImage(context, timeline.getImg_original(), timeline.getPost_id());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                builder.show();
            }
        });

        love = (ImageView) findViewById(R.id.love);
        love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the like. When liked is "1" it calls postUnLike, otherwise postLike. On
                // a success result the server's like count replaces the text, and the liked flag
                // flips on this post and in the opening list. A failure only hides the progress
                // bar, so the icon and the count keep their old state.
                loadingBawah.setVisibility(View.VISIBLE);
                // Catches exceptions thrown while building the request, for example a null liked
                // flag or no stored login; in that case no request is sent.
                try {
                    if (timeline.getLiked().equals("1")) {
                        ApiClient.getJKTApiClient().postUnLike(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(),
                                "timeline", timeline.getPost_id(), new Callback<Like>() {
                                    @Override
                                    public void success(Like like, Response response) {
                                        loadingBawah.setVisibility(View.GONE);
                                        // A non-success result leaves the icon and the flag
                                        // unchanged and shows the server's message instead.
                                        if (like.getResult().equals("success")) {
                                            love.setImageResource(R.drawable.love_black);
                                            loveCount.setText(like.getLike());
                                            timeline.setLiked("0");
                                            try {
                                                if (tipe == 1) {
                                                    TimelineChildFragment.timelineList.get(pos).setLiked("0");
                                                    TimelineChildFragment.timelineList.get(pos).setLiker(like.getLike());
                                                    TimelineChildFragment.adapterTimeline.notifyDataSetChanged();
                                                } else {
                                                    TimelineChildTrendingFragment.timelineList.get(pos).setLiked("0");
                                                    TimelineChildTrendingFragment.timelineList.get(pos).setLiker(like.getLike());
                                                    TimelineChildTrendingFragment.adapterTimeline.notifyDataSetChanged();
                                                }
                                            } catch (Exception e) {

                                            }
                                        } else {
                                            Toast.makeText(context, like.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        loadingBawah.setVisibility(View.GONE);
                                    }
                                });
                    } else {
                        ApiClient.getJKTApiClient().postLike(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(),
                                "timeline", timeline.getPost_id(), new Callback<Like>() {
                                    @Override
                                    public void success(Like likeResultModel, Response response) {
                                        loadingBawah.setVisibility(View.GONE);
                                        if (likeResultModel.getResult().equals("success")) {
                                            love.setImageResource(R.drawable.love_red);
                                            loveCount.setText(likeResultModel.getLike());
                                            timeline.setLiked("1");
                                            try {
                                                if (tipe == 1) {
                                                    TimelineChildFragment.timelineList.get(pos).setLiked("1");
                                                    TimelineChildFragment.timelineList.get(pos).setLiker(likeResultModel.getLike());
                                                    TimelineChildFragment.adapterTimeline.notifyDataSetChanged();
                                                } else {
                                                    TimelineChildTrendingFragment.timelineList.get(pos).setLiked("1");
                                                    TimelineChildTrendingFragment.timelineList.get(pos).setLiker(likeResultModel.getLike());
                                                    TimelineChildTrendingFragment.adapterTimeline.notifyDataSetChanged();
                                                }
                                            } catch (Exception e) {
                                            }

                                        } else {
                                            Toast.makeText(context, likeResultModel.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        loadingBawah.setVisibility(View.GONE);
                                    }
                                });
                    }
                } catch (Exception e) {
                }
            }
        });
        // Opened by post id: the post is fetched with 1 as the count and the id as filter. The
        // first returned entry becomes timeline, and setMenu runs here because onCreateOptionsMenu
        // may already have run while timeline was still null.
        if (getIntent().getStringExtra("postID") != null) {
            Log.d("Tester", "postIDDetail" + getIntent().getStringExtra("postID"));

            loadingBawah.setVisibility(View.VISIBLE);
            try {
                // The try covers only setting up and enqueueing the call; errors inside the
                // callbacks are not caught here.
                ApiClient.getJKTApiClient().getTimeline("", Util.getLocale(context).getLanguage(), Util.getLogin(Util.getPreferences(context)).getToken(), 1, getIntent().getStringExtra("postID"), "", "", Util.getVersion(context), new Callback<ResultModel<Timeline>>() {
                    @Override
                    public void success(final ResultModel<Timeline> timelineResultModel, Response response) {
                        loadingBawah.setVisibility(View.GONE);
                        if (timelineResultModel.getResult().equals("success")) {
                            timeline = timelineResultModel.getData().get(0);
                            setData(timeline);
                            setMenu();
                        } else {
                            Toast.makeText(context, timelineResultModel.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingBawah.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
            }
        } else {
            // Otherwise the intent's Timeline is shown directly; setData requires it to be
            // non-null.
            setData(timeline);
        }

    }

    /**
     * Fills the header from the post and then starts comment paging. The sponsored and official
     * checks are wrapped in try, so a null flag there just leaves the defaults. The message, the
     * liked flag and the counts must be present for the rest to run.
     */
    private void setData(Timeline timeline) {
        try {
            // Sponsored posts get the charm background. Nothing resets it, and setData runs once
            // per screen.
            if (timeline.getIs_sponsored().equals("1")) {
                wrap.setBackgroundResource(R.color.charm);
            }
        } catch (Exception e) {
        }
        try {
            // is_official values "1", "2" and "3" pick one of three badge drawables. Any other
            // value hides the badge with INVISIBLE, so its space in the layout is kept.
            if (timeline.getIs_official().equals("1")) {
                verified.setVisibility(View.VISIBLE);
                verified.setImageResource(R.drawable.icon_verified);
            } else if (timeline.getIs_official().equals("2")) {
                verified.setVisibility(View.VISIBLE);
                verified.setImageResource(R.drawable.icon_verified_2);
            } else if (timeline.getIs_official().equals("3")) {
                verified.setVisibility(View.VISIBLE);
                verified.setImageResource(R.drawable.icon_verified_3);
            } else {
                verified.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
        String emot = Util.setEmot(timeline.getMessage());

        // A result of "-" from Util.setEmot marks the text as censored: a localized placeholder is
        // shown in grey italics instead. Any other result is rendered as HTML.
        if (emot.equals("-")) {
            message.setText(context.getString(R.string.cencored));
            message.setTypeface(null, Typeface.ITALIC);
            message.setTextColor(Color.parseColor("#cccccc"));
        } else {
            message.setText(Html.fromHtml(emot));
        }

        // Measures the rendered text, not the raw message, so a post whose HTML renders to
        // nothing, such as an image-only post, hides the message view entirely.
        if (message.getText().toString().length() <= 0) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
        }

        nama.setText(timeline.getUser_name());

        // PrettyTime formats time_entry relative to the current time in the app's locale, for
        // example "3 hours ago".
        PrettyTime p = new PrettyTime(Util.getLocale(context));
        waktu.setText(p.format(timeline.getTime_entry()));

        // The count string is shown as it is here; sendComment later parses this same field as an
        // integer to add new comments to it.
        komentar.setText(timeline.getComment() + " " + context.getString(R.string.comment));
        loveCount.setText(timeline.getLiker());
        // Only the liked state changes the icon here; for any other value the layout's icon stays.
        if (timeline.getLiked().equals("1")) {
            love.setImageResource(R.drawable.love_red);
        }

        // Glide loads the author photo and the thumbnail as bitmaps; the try keeps a failure to
        // start a load from stopping the comment request below.
        try {
            Glide.with(context).load(timeline.getUser_photo()).asBitmap().into(photo);
            Glide.with(context).load(timeline.getImg_thumbs()).asBitmap().into(image);
        } catch (Exception e) {
        }
        // Paging is reset before the first request: currentPage 1 makes the response replace the
        // list, and an empty last_id asks the server for the first page.
        currentPage = 1;
        limit = 15;
        loading = false;
        getComment("");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Follow and unfollow call the same endpoint with a different action word. On success
        // supportInvalidateOptionsMenu makes onCreateOptionsMenu inflate a fresh menu, and setMenu
        // then hides whichever of the two items no longer applies.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.follow:
                ApiClient.getJKTApiClient().follow(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), timeline.getPost_id(), "follow", new Callback<ResultModel>() {
                    @Override
                    public void success(ResultModel resultModel, Response response) {
                        if (resultModel.getResult().equals("success")) {
                            // After a follow, is_unfollow becomes "1", so the rebuilt menu hides
                            // item 0 and keeps item 1 visible.
                            timeline.setIs_unfollow("1");
                            supportInvalidateOptionsMenu();
                            Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                            try {
                                if (tipe == 1) {
                                    TimelineChildFragment.timelineList.get(pos).setIs_unfollow("1");
                                    TimelineChildFragment.adapterTimeline.notifyDataSetChanged();
                                } else {
                                    TimelineChildTrendingFragment.timelineList.get(pos).setIs_unfollow("1");
                                    TimelineChildTrendingFragment.adapterTimeline.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                            }

                        } else {
                            Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                return true;
            case R.id.unfollow:
                ApiClient.getJKTApiClient().follow(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), timeline.getPost_id(), "unfollow", new Callback<ResultModel>() {
                    @Override
                    public void success(ResultModel resultModel, Response response) {
                        if (resultModel.getResult().equals("success")) {
                            // After an unfollow, is_unfollow becomes "0", so the rebuilt menu
                            // hides item 1 instead; the server's message is shown whatever the
                            // result.
                            timeline.setIs_unfollow("0");
                            supportInvalidateOptionsMenu();
                            try {
                                if (tipe == 1) {
                                    TimelineChildFragment.timelineList.get(pos).setIs_unfollow("0");
                                    TimelineChildFragment.adapterTimeline.notifyDataSetChanged();
                                } else {
                                    TimelineChildTrendingFragment.timelineList.get(pos).setIs_unfollow("0");
                                    TimelineChildTrendingFragment.adapterTimeline.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                            }
                        }
                        Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                return true;
            // Report asks for a reason in a text field and sends it with the post id. The reason
            // is not checked, so an empty one is sent as it is, and the server's message is shown
            // either way.
            case R.id.report:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final AppCompatEditText text = new AppCompatEditText(context);

                text.setInputType(InputType.TYPE_CLASS_TEXT);
                text.setHint(context.getString(R.string.write_your_reason));
                builder.setTitle(context.getString(R.string.confirmation))
                        .setView(text);
                builder.setMessage(context.getString(R.string.why_report));
                builder.setPositiveButton(context.getString(R.string.report), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiClient.getJKTApiClient().postReport(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), timeline.getPost_id(), text.getText().toString(), new Callback<ResultModel>() {
                            @Override
                            public void success(ResultModel resultModel, Response response) {
                                Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });

                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                return true;
            case R.id.hide:
                // Hide asks for confirmation and then calls hidePost. Only the server's message is
                // shown; this screen stays open and the opening list is not changed.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                builder2.setTitle(context.getString(R.string.confirmation));
                builder2.setMessage(context.getString(R.string.are_you_sure));
                builder2.setPositiveButton(context.getString(R.string.oke), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiClient.getJKTApiClient().hidePost(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), timeline.getPost_id(), new Callback<ResultModel>() {
                            @Override
                            public void success(ResultModel resultModel, Response response) {
                                if (resultModel.getResult().equals("success")) {

                                }
                                Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                builder2.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder2.create().show();
                return true;
            case R.id.view:
                // The view, wallpaper and download items repeat the image dialog's actions on the
                // original image; only view is wrapped in try.
                try {
                    Util.viewImage(context, timeline.getImg_original());
                } catch (Exception e) {
                }
                return true;
            case R.id.setWalpaper:
                Util.setWalpaper(context, timeline.getImg_original());
                return true;
            case R.id.download:
                Util.downloadImage(context, timeline.getImg_original(), timeline.getPost_id());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests the comments after last_id ("" for the first page). On success the first page
     * replaces the list and builds the adapter, and later pages are appended, after which the
     * whole list is sorted again. Each change is followed by
     * Util.setListViewHeightBasedOnChildren, so the list height tracks its rows.
     */
    private void getComment(String last_id) {
        loadingBawah.setVisibility(View.VISIBLE);
        loading = true;
        ApiClient.getJKTApiClient().getComment(last_id, Util.getLocale(context).getLanguage(), Util.getLogin(Util.getPreferences(context)).getToken(), "timeline", timeline.getPost_id(), new Callback<ResultModel<Comment>>() {
            @Override
            public void success(ResultModel<Comment> commentResultModel, Response response) {
                loading = false;
                loadingBawah.setVisibility(View.GONE);
                if (commentResultModel.getResult().equals("success")) {
                    if (currentPage == 1) {
                        commentList = commentResultModel.getData();
                        Collections.sort(commentList);
                        adapterComments = new AdapterComments(context, commentList, "timeline");
                        listView.setAdapter(adapterComments);
                    } else {
                        commentList.addAll(commentResultModel.getData());
                        Collections.sort(commentList);
                        adapterComments.notifyDataSetChanged();
                    }

                    Util.setListViewHeightBasedOnChildren(listView);

                    // A full page means more may follow. With limit 15: 15 returned comments show
                    // the button and store the last one's id, while 9 hide it. If there are
                    // exactly 15 comments, the button shows once, the next page returns 0 and it
                    // is hidden.
                    if (commentResultModel.getData().size() == limit) {
                        loadingButton.setVisibility(View.VISIBLE);
                        lastId = commentResultModel.getData().get(commentResultModel.getData().size() - 1).getComment_id();
                    } else {
                        loadingButton.setVisibility(View.INVISIBLE);
                    }
                    currentPage++;
                } else {
                    // A non-success result hides the button and does not advance currentPage, so
                    // paging stops.
                    loadingButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only loading is cleared; currentPage and lastId are kept, so the
                // load-more button can retry the same page.
                loadingBawah.setVisibility(View.GONE);
                loading = false;
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler. It always closes the emoji panel, and with
     * empty text it does nothing else. The button and the field are disabled until a callback
     * re-enables them.
     */
    public void sendComment(View view) {
        emojicons.setVisibility(View.GONE);
        if (commentEditText.getText().toString().length() > 0) {
            sendButton.setEnabled(false);
            commentEditText.setEnabled(false);
            if (!loadingSend) {
                loadingSend = true;
                if (commentEditText.getText().toString().length() > 0) {
                    // idterakhir is the comment_id of the first entry in the sorted list, or ""
                    // when no comments are loaded, and is sent along with the new comment. The
                    // comments the server returns are appended to the list.
                    String idterakhir = "";
                    if (commentList != null && !commentList.isEmpty()) {
                        idterakhir = commentList.get(0).getComment_id();
                    }

                    loadingBawah.setVisibility(View.VISIBLE);
                    progressIndicator.setVisibility(View.VISIBLE);
                    ApiClient.getJKTApiClient().postComment(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), "timeline", idterakhir, timeline.getPost_id(), commentEditText.getText().toString(), new Callback<ResultModel<Comment>>() {
                        @Override
                        public void success(ResultModel<Comment> commentResultModel, Response response) {
                            sendButton.setEnabled(true);
                            commentEditText.setEnabled(true);
                            loadingSend = false;
                            loadingBawah.setVisibility(View.GONE);
                            progressIndicator.setVisibility(View.GONE);
                            if (commentResultModel.getResult().equals("success")) {
                                commentEditText.setText("");
                                // The base count comes from timeline.getComment(), which must be a
                                // decimal integer string; parseInt throws otherwise, outside any
                                // try. Example: "12" plus num_data 1 shows "13" and writes "13" to
                                // the post and the opening list, so the next comment counts on.
                                int countComment = Integer.parseInt(timeline.getComment()) + commentResultModel.getNum_data();
                                timeline.setComment(countComment + "");
                                komentar.setText(countComment + " " + context.getString(R.string.comment));
                                // If no page has loaded yet, the returned comments become the list
                                // and a new adapter is created for them.
                                if (commentList != null) {
                                    commentList.addAll(commentResultModel.getData());
                                    adapterComments.notifyDataSetChanged();
                                } else {
                                    commentList = commentResultModel.getData();
                                    adapterComments = new AdapterComments(context, commentList, "timeline");
                                    listView.setAdapter(adapterComments);
                                }
                                // Sorting again puts the newly returned comments where Comment's
                                // ordering places them among the existing ones.
                                Collections.sort(commentList);
                                adapterComments.notifyDataSetChanged();
                                Util.setListViewHeightBasedOnChildren(listView);
                                // The keyboard is closed only after a successful send; on failure
                                // it stays open with the text kept.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
                                try {
                                    if (tipe == 1) {
                                        TimelineChildFragment.timelineList.get(pos).setComment(countComment + "");
                                        TimelineChildFragment.adapterTimeline.notifyDataSetChanged();
                                    } else {
                                        TimelineChildTrendingFragment.timelineList.get(pos).setComment(countComment + "");
                                        TimelineChildTrendingFragment.adapterTimeline.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {

                                }
                            } else {
                                Toast.makeText(context, commentResultModel.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure everything is re-enabled and the typed text is kept, so
                            // the user can send again.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item_timeline, menu);
        // The menu is kept for setMenu. When the post is still being fetched, timeline is null
        // here, and setMenu runs later from the fetch callback.
        this.menu = menu;
        if (timeline != null) {
            setMenu();
        }
        return true;
    }

    /**
     * Sets visibility by item position, so it depends on the item order in menu_item_timeline.
     * Item 0 or item 1 is hidden depending on is_unfollow, items 3 and 4 are always hidden, and a
     * status of "1" also hides items 5 to 7. The try swallows index errors and null fields.
     */
    private void setMenu() {
        try {
            if (timeline.getIs_unfollow().equals("1")) {
                menu.getItem(0).setVisible(false);
            } else {
                menu.getItem(1).setVisible(false);
            }

            menu.getItem(3).setVisible(false);
            menu.getItem(4).setVisible(false);

            if (timeline.getStatus().equals("1")) {
                menu.getItem(5).setVisible(false);
                menu.getItem(6).setVisible(false);
                menu.getItem(7).setVisible(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // Both emoji callbacks forward to EmojiconsFragment helpers that edit commentEditText.
        EmojiconsFragment.backspace(commentEditText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentEditText, emojicon);
    }

    public void showEmot(View view) {
        // isShown is also false when an ancestor view is hidden; in that case a tap sets the panel
        // to VISIBLE.
        if (emojicons.isShown()) {
            emojicons.setVisibility(View.GONE);
        } else {
            emojicons.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // The AdView is destroyed before super.onDestroy, and it is paused and resumed together
        // with the activity, whether or not an ad was requested.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }
}
