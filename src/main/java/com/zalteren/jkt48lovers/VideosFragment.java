package com.zalteren.jkt48lovers;

import android.support.v4.app.Fragment;

/**
 * Hosts the video lists, each a VideosChildFragment: tipe 1 music videos, tipe 2 other videos.
 */
public class VideosFragment extends TabsFragment {

    public VideosFragment() {
        super(R.string.music_video, R.string.other_videos);
    }

    public static VideosFragment getInstance() {
        return new VideosFragment();
    }

    @Override
    protected Fragment getPage(int position) {
        return VideosChildFragment.getInstance(position + 1);
    }
}
