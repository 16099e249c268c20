/*
 * Builds the home screen as a vertical stack of views inside the wrap container: a banner slider,
 * then gossip, news and video rows, then the latest timeline post and the trending post.
 * onCreateView draws the copy of the home data saved in preferences, if there is one, and shows
 * the progress strip. onResume then requests fresh data using the locale's language, the login
 * token and the app version. A successful response is saved over the cache, the container is
 * emptied and setHome rebuilds every section, so the cached rows are replaced rather than
 * duplicated. onCreateView must run before onResume, because it sets the context and the two views
 * that both paths use.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Banner;
import com.zalteren.jkt48lovers.model.Home;
import com.zalteren.jkt48lovers.model.News;
import com.zalteren.jkt48lovers.model.Timeline;
import com.zalteren.jkt48lovers.model.Video;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragment extends Fragment {

    /**
     * Activity captured in onCreateView; every inflation, string lookup, preference read and
     * intent in this class goes through it, so none of them can run before onCreateView.
     */
    private Context context;
    /**
     * Progress strip made visible when the view is created and hidden once the home request in
     * onResume succeeds or fails.
     */
    private SmoothProgressBar loadingBawah;
    /**
     * Container that setHome appends every section to; onResume empties it before rebuilding from
     * a fresh response.
     */
    private ViewGroup addView;

    /**
     * Returns a new instance on each call with no arguments attached; the content comes only from
     * the cache and the network.
     */
    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the home data is fetched again each time the fragment comes
        // back to the front; Retrofit reports the outcome through the callback.
        ApiClient.getJKTApiClient().getHome(Util.getLocale(context).getLanguage(), Util.getLogin(Util.getPreferences(context)).getToken(), Util.getVersion(context), new Callback<Home>() {
            @Override
            public void success(final Home homeResultModel, Response response) {
                loadingBawah.setVisibility(View.GONE);
                // Only a result of exactly "success" replaces the screen; any other result keeps
                // what is shown and displays the server's message.
                if (homeResultModel.getResult().equals("success")) {
                    // Saved before rendering so the next onCreateView can show this response
                    // straight away.
                    Util.saveHome(Util.getPreferences(context), homeResultModel);
                    // Removes the cached rows drawn in onCreateView, or those from an earlier
                    // resume, because setHome only appends.
                    addView.removeAllViews();
                    setHome(homeResultModel);
                } else {
                    Toast.makeText(context, homeResultModel.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or parsing failure only hides the progress strip; any cached content
                // stays on screen and no message is shown.
                loadingBawah.setVisibility(View.GONE);
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        loadingBawah = (SmoothProgressBar) v.findViewById(R.id.loadingBawah);
        addView = (ViewGroup) v.findViewById(R.id.wrap);
        // Draws the cached response at once so the screen has content before the request in
        // onResume returns; with nothing cached the container stays empty until then.
        if (Util.getHome(Util.getPreferences(context)) != null) {
            setHome(Util.getHome(Util.getPreferences(context)));
        }
        loadingBawah.setVisibility(View.VISIBLE);
        return v;
    }

    /**
     * Appends the sections in a fixed order: slider, gossip rows, news rows, video rows, latest
     * timeline card, trending card. It never clears addView itself, so a caller that has already
     * drawn into it must empty it first.
     */
    private void setHome(final Home homeResultModel) {
        View item = LayoutInflater.from(context).inflate(R.layout.slider, null);
        SliderLayout sliderShow = (SliderLayout) item.findViewById(R.id.slider);
        // One slide per banner; with an empty banner list the slider is still added but holds no
        // slides.
        for (final Banner banner : homeResultModel.getBanner()) {
            sliderShow.setPresetTransformer(SliderLayout.Transformer.Default);
            DefaultSliderView sliderView = new DefaultSliderView(context);
            sliderView.image(banner.getImage())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // A banner whose link is empty does nothing when tapped; any other link is
                    // passed to whichever app handles ACTION_VIEW for that URI.
                    if (banner.getLink().length() > 0) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink()));
                        startActivity(browserIntent);
                    }
                }
            });
            sliderShow.addSlider(sliderView);
        }
        addView.addView(item);
        for (int i = 0; i < homeResultModel.getGossip().size(); i++) {
            final News gossip = homeResultModel.getGossip().get(i);
            View itemHome = LayoutInflater.from(context).inflate(R.layout.item_home, null);
            TextView title = (TextView) itemHome.findViewById(R.id.title);
            // Only the first gossip row shows the section header, so the header appears once above
            // the group and not at all when the list is empty.
            if (i == 0) {
                title.setText(context.getString(R.string.hot_gossip));
                title.setVisibility(View.VISIBLE);
            }
            TextView text = (TextView) itemHome.findViewById(R.id.titleTextView);
            TextView time = (TextView) itemHome.findViewById(R.id.timeTextView);
            TextView lovers = (TextView) itemHome.findViewById(R.id.loversTextView);
            TextView comments = (TextView) itemHome.findViewById(R.id.commentsTextView);
            text.setText(gossip.getTitle());
            // Relative times such as "3 hours ago" are worded in the language of the current
            // resource configuration.
            final Locale locale = context.getResources().getConfiguration().locale;
            PrettyTime p = new PrettyTime(locale);
            time.setText(p.format(gossip.getDate()));
            // The liker count is joined straight onto the string resource with no space, while the
            // comment count gets a space before its label.
            lovers.setText(gossip.getLiker() + context.getString(R.string.lover_));
            comments.setText(gossip.getComment() + " " + context.getString(R.string.comments));
            itemHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, DetailActivity.class);
                    // The tapped item goes to DetailActivity under the extra "news" with type
                    // "news"; gossip and news rows open the same way.
                    i.putExtra("news", gossip);
                    i.putExtra("tipe", "news");
                    context.startActivity(i);
                }
            });
            addView.addView(itemHome);
        }
        for (int i = 0; i < homeResultModel.getNews().size(); i++) {
            final News news = homeResultModel.getNews().get(i);
            View itemHome = LayoutInflater.from(context).inflate(R.layout.item_home, null);
            TextView title = (TextView) itemHome.findViewById(R.id.title);
            // Same row layout and header rule as the gossip loop, here with the hot news header.
            if (i == 0) {
                title.setText(context.getString(R.string.hot_news));
                title.setVisibility(View.VISIBLE);
            }
            TextView text = (TextView) itemHome.findViewById(R.id.titleTextView);
            TextView time = (TextView) itemHome.findViewById(R.id.timeTextView);
            TextView lovers = (TextView) itemHome.findViewById(R.id.loversTextView);
            TextView comments = (TextView) itemHome.findViewById(R.id.commentsTextView);
            text.setText(news.getTitle());
            final Locale locale = context.getResources().getConfiguration().locale;
            PrettyTime p = new PrettyTime(locale);
            time.setText(p.format(news.getDate()));
            lovers.setText(news.getLiker() + context.getString(R.string.lover_));
            comments.setText(news.getComment() + " " + context.getString(R.string.comments));
            itemHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, DetailActivity.class);
                    i.putExtra("news", news);
                    i.putExtra("tipe", "news");
                    context.startActivity(i);
                }
            });
            addView.addView(itemHome);
        }
        for (int i = 0; i < homeResultModel.getVideo().size(); i++) {
            final Video video = homeResultModel.getVideo().get(i);
            View itemHome = LayoutInflater.from(context).inflate(R.layout.item_home, null);
            TextView title = (TextView) itemHome.findViewById(R.id.title);
            // Video rows reuse the item layout, showing the play icon and hiding the time and its
            // separator dot, since no date is shown for videos.
            ImageView play = (ImageView) itemHome.findViewById(R.id.play);
            play.setVisibility(View.VISIBLE);
            if (i == 0) {
                title.setText(context.getString(R.string.videos));
                title.setVisibility(View.VISIBLE);
            }
            TextView text = (TextView) itemHome.findViewById(R.id.titleTextView);
            TextView time = (TextView) itemHome.findViewById(R.id.timeTextView);
            time.setVisibility(View.GONE);
            TextView dot = (TextView) itemHome.findViewById(R.id.dot);
            dot.setVisibility(View.GONE);
            TextView lovers = (TextView) itemHome.findViewById(R.id.loversTextView);
            TextView comments = (TextView) itemHome.findViewById(R.id.commentsTextView);
            ImageView image = (ImageView) itemHome.findViewById(R.id.image);
            try {
                // The thumbnail URL is built from the video id and YouTube's public image path;
                // any exception while starting the load is ignored and the row is still added
                // without a thumbnail.
                Glide.with(context).load("http://img.youtube.com/vi/" + video.getVideo_id() + "/0.jpg").asBitmap().into(image);
            } catch (Exception ignored) {
            }
            text.setText(video.getTitle());
            lovers.setText(video.getLiker() + context.getString(R.string.lover_));
            comments.setText(video.getComment() + " " + context.getString(R.string.comments));
            itemHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, DetailActivity.class);
                    // Video rows pass the Video object under "video" with type "video", so
                    // DetailActivity can tell them apart from news.
                    i.putExtra("video", video);
                    i.putExtra("tipe", "video");
                    context.startActivity(i);
                }
            });
            addView.addView(itemHome);
        }
        // The latest timeline post is a single object, not a list, so exactly one card with the
        // latest timeline header follows the videos.
        final Timeline timeline = homeResultModel.getTimeline();
        View itemTimeline = LayoutInflater.from(context).inflate(R.layout.item_home_timeline, null);
        TextView title = (TextView) itemTimeline.findViewById(R.id.title);
        title.setText(context.getString(R.string.latest_timeline));
        title.setVisibility(View.VISIBLE);
        ImageView image = (ImageView) itemTimeline.findViewById(R.id.image);
        TextView message = (TextView) itemTimeline.findViewById(R.id.message);
        TextView nama = (TextView) itemTimeline.findViewById(R.id.nama);
        TextView waktu = (TextView) itemTimeline.findViewById(R.id.waktu);
        TextView komentar = (TextView) itemTimeline.findViewById(R.id.komentar);
        TextView loveCount = (TextView) itemTimeline.findViewById(R.id.loveCount);
        ImageView photo = (ImageView) itemTimeline.findViewById(R.id.photo);
        // Tapping the author's photo opens that user's profile by id and name; tapping anywhere
        // else on the card opens the post detail.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ProfileActivity.class);
                i.putExtra("userID", timeline.getUser_id());
                i.putExtra("name", timeline.getUser_name());
                context.startActivity(i);
            }
        });
        ImageView love = (ImageView) itemTimeline.findViewById(R.id.love);
        try {
            String msg = Util.setEmot(timeline.getMessage());
            // A message of exactly "-" shows the censored text in grey italics. Anything else is
            // rendered as HTML after Util.setEmot. A null message sets no text, so the message is
            // hidden below and the rest of the row is still bound.
            if ("-".equals(timeline.getMessage())) {
                message.setText(context.getString(R.string.cencored));
                message.setTypeface(null, Typeface.ITALIC);
                message.setTextColor(Color.parseColor("#cccccc"));
            } else if (msg != null) {
                message.setText(Html.fromHtml(msg));
            }
            // Hides the message view when no text ended up in it, so a post without text leaves no
            // blank gap.
            if (message.getText().toString().length() > 0) {
                message.setVisibility(View.VISIBLE);
            } else {
                message.setVisibility(View.GONE);
            }
            nama.setText(timeline.getUser_name());
            PrettyTime p = new PrettyTime(Util.getLocale(context));
            waktu.setText(p.format(timeline.getTime_entry()));
            komentar.setText(timeline.getComment() + " " + context.getString(R.string.comment));
            loveCount.setText(timeline.getLiker());
            // The liked flag arrives as a string; only "1" shows the red heart, any other value
            // the black one.
            if (timeline.getLiked().equals("1")) {
                love.setImageResource(R.drawable.love_red);
            } else {
                love.setImageResource(R.drawable.love_black);
            }
            Glide.with(context).load(timeline.getUser_photo()).asBitmap().into(photo);
            // The post image is loaded only when a thumbnail URL is present; otherwise the image
            // view keeps whatever the layout gives it.
            if (timeline.getImg_thumbs().length() > 0) {
                Glide.with(context).load(timeline.getImg_thumbs()).asBitmap().into(image);
            }
            itemTimeline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, TimelineDetailActivity.class);
                    i.putExtra("timeline", timeline);
                    context.startActivity(i);
                }
            });
        } catch (Exception ignored) {
            // An exception stops binding at the step that threw, so later fields and the card's
            // click listener may be left unset; the message is hidden and the card is still added
            // below.
            message.setVisibility(View.GONE);
        }
        addView.addView(itemTimeline);
        // Passing null as the container makes getTrending return the inflated card unattached, so
        // it can be appended here as the last section.
        addView.addView(getTrending(homeResultModel, null));
    }

    /**
     * Builds the trending card from getTrending() with the top trend header, binding the same
     * fields and click targets as the latest-timeline card in setHome.
     */
    private View getTrending(final Home homeResultModel, ViewGroup container) {
        final Timeline timeline = homeResultModel.getTrending();
        // With a non-null container LayoutInflater would attach the layout and return the
        // container instead of the card; the only caller passes null.
        View itemTimeline = LayoutInflater.from(context).inflate(R.layout.item_home_timeline, container);
        TextView title = (TextView) itemTimeline.findViewById(R.id.title);
        title.setText(context.getString(R.string.top_trend));
        title.setVisibility(View.VISIBLE);
        ImageView image = (ImageView) itemTimeline.findViewById(R.id.image);
        TextView message = (TextView) itemTimeline.findViewById(R.id.message);
        TextView nama = (TextView) itemTimeline.findViewById(R.id.nama);
        TextView waktu = (TextView) itemTimeline.findViewById(R.id.waktu);
        TextView komentar = (TextView) itemTimeline.findViewById(R.id.komentar);
        TextView loveCount = (TextView) itemTimeline.findViewById(R.id.loveCount);
        ImageView photo = (ImageView) itemTimeline.findViewById(R.id.photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ProfileActivity.class);
                i.putExtra("userID", timeline.getUser_id());
                i.putExtra("name", timeline.getUser_name());
                context.startActivity(i);
            }
        });
        ImageView love = (ImageView) itemTimeline.findViewById(R.id.love);
        try {
            // Unlike setHome, a null message is checked first and hides the message view without
            // calling Util.setEmot.
            if (timeline.getMessage() != null) {
                String msg = Util.setEmot(timeline.getMessage());
                // A message of exactly "-" shows the censored text in grey italics; anything else
                // is the text after Util.setEmot, rendered as HTML.
                if (timeline.getMessage().equals("-")) {
                    message.setText(context.getString(R.string.cencored));
                    message.setTypeface(null, Typeface.ITALIC);
                    message.setTextColor(Color.parseColor("#cccccc"));
                } else {
                    message.setText(Html.fromHtml(msg));
                }
                if (message.getText().toString().length() > 0) {
                    message.setVisibility(View.VISIBLE);
                } else {
                    message.setVisibility(View.GONE);
                }
            } else {
                message.setVisibility(View.GONE);
            }
            nama.setText(timeline.getUser_name());
            PrettyTime p = new PrettyTime(Util.getLocale(context));
            waktu.setText(p.format(timeline.getTime_entry()));
            komentar.setText(timeline.getComment() + " " + context.getString(R.string.comment));
            loveCount.setText(timeline.getLiker());
            if (timeline.getLiked().equals("1")) {
                love.setImageResource(R.drawable.love_red);
            } else {
                love.setImageResource(R.drawable.love_black);
            }
            Glide.with(context).load(timeline.getUser_photo()).asBitmap().into(photo);
            if (timeline.getImg_thumbs().length() > 0) {
                Glide.with(context).load(timeline.getImg_thumbs()).asBitmap().into(image);
            }
            itemTimeline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, TimelineDetailActivity.class);
                    i.putExtra("timeline", timeline);
                    context.startActivity(i);
                }
            });
        } catch (Exception ignored) {
            // As in setHome, a failure part-way leaves the remaining fields unbound and hides the
            // message, but the card is still returned.
            message.setVisibility(View.GONE);
        }
        return itemTimeline;
    }

}
