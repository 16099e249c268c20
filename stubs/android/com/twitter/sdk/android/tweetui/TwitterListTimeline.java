// Stand-in for the Twitter kit's list timeline (not served on any registry): load(...) fetches the
// list's tweets on a background thread with GET
// <base>/lists/statuses.json?slug=<slug>&owner_screen_name=<owner>, where <base> is the system
// property "jkt48.twitter.url" (default https://api.twitter.com/1.1), and parses the JSON array of
// tweets with Gson.
package com.twitter.sdk.android.tweetui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TwitterListTimeline {
    private static final String DEFAULT_BASE_URL = "https://api.twitter.com/1.1";

    private final String slug;
    private final String ownerScreenName;

    TwitterListTimeline(String slug, String ownerScreenName) {
        this.slug = slug;
        this.ownerScreenName = ownerScreenName;
    }

    public void load(final Callback<List<Tweet>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Tweet> tweets;
                try {
                    tweets = fetch();
                } catch (Exception e) {
                    callback.failure(e);
                    return;
                }
                callback.success(tweets);
            }
        }, "TwitterListTimeline").start();
    }

    private List<Tweet> fetch() throws Exception {
        String base = System.getProperty("jkt48.twitter.url", DEFAULT_BASE_URL);
        URL url = new URL(base + "/lists/statuses.json?slug=" + URLEncoder.encode(slug, "UTF-8")
                + "&owner_screen_name=" + URLEncoder.encode(ownerScreenName, "UTF-8"));
        // The request carries no authorization, whereas the kit's list timeline calls the API
        // through the kit's authenticated client. It also takes all of the list's tweets at once,
        // with no count or max_id paging.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            try {
                List<Tweet> tweets = new Gson().fromJson(reader, new TypeToken<List<Tweet>>() {
                }.getType());
                return tweets != null ? tweets : new ArrayList<Tweet>();
            } finally {
                reader.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {
        private String slug;
        private String ownerScreenName;

        public Builder slugWithOwnerScreenName(String slug, String ownerScreenName) {
            this.slug = slug;
            this.ownerScreenName = ownerScreenName;
            return this;
        }

        public TwitterListTimeline build() {
            return new TwitterListTimeline(slug, ownerScreenName);
        }
    }
}
