// Stand-in for the Twitter kit's timeline list adapter (not served on any registry): once built it asks
// its timeline to load, then on the main thread fills its list and notifies the ListView. Each row is
// built in code: the user's name, @screen_name and the text. A failed load leaves the list empty.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Tweet> tweets = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TweetTimelineListAdapter(Context context, TwitterListTimeline timeline) {
        this.context = context;
        // The timeline is loaded only once, with no paging, whereas the kit's adapter goes on to
        // load older tweets as the list is scrolled toward its end.
        timeline.load(new Callback<List<Tweet>>() {
            @Override
            public void success(final List<Tweet> result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tweets.clear();
                        tweets.addAll(result);
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void failure(Exception exception) {
            }
        });
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    /**
     * Each row here is just three plain TextViews, whereas the kit's adapter shows each tweet in
     * the kit's own tweet view, with avatar and timestamp.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < 3; i++) {
                row.addView(new TextView(context));
            }
        }
        Tweet tweet = getItem(position);
        String name = tweet.user != null ? tweet.user.name : "";
        String screenName = tweet.user != null ? tweet.user.screen_name : "";
        ((TextView) row.getChildAt(0)).setText(name);
        ((TextView) row.getChildAt(1)).setText("@" + screenName);
        ((TextView) row.getChildAt(2)).setText(tweet.text);
        return row;
    }

    public static class Builder {
        private final Context context;
        private TwitterListTimeline timeline;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(TwitterListTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(context, timeline);
        }
    }
}
