/*
 * Shows tweets from a fixed Twitter list in a ListView, using the Twitter SDK's list timeline and
 * its ready-made adapter, which loads the tweets itself. The fragment only builds these two
 * objects and sets the activity title.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.TwitterListTimeline;

public class TweetFragment extends Fragment{
    private ListView listView;
    private Context context;
    /**
     * Takes no arguments, so every instance shows the same list.
     */
    public static TweetFragment getInstance(){
        return new TweetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_tweet, container, false);
        getActivity().setTitle("Tweet");
        listView = (ListView) view.findViewById(R.id.list);
        // The list is named by its slug together with its owner's screen name, both fixed here.
        final TwitterListTimeline listTimeline = new TwitterListTimeline.Builder()
                .slugWithOwnerScreenName("idol", "SampleFanAccount")
                .build();
        final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(context)
                .setTimeline(listTimeline)
                .build();
        listView.setAdapter(adapter);
        return view;
    }
}
