/*
 * Shows the single image named by the "url" extra with a spinner while it loads, then adds
 * pinch-zoom once it arrives. Before loading, it may trigger an ad through HomeActivity.showAds.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.zalteren.jkt48lovers.Utils.Util;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewActivity extends AppCompatActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        context = this;

        // The ad is shown only when Util.isDateAdsClickSame returns false for the saved
        // preferences.
        if (!Util.isDateAdsClickSame(Util.getPreferences(context), context)) {
            HomeActivity.showAds();
        }

        final String url = getIntent().getStringExtra("url");

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        final ImageView image = (ImageView) findViewById(R.id.image);

        try {
            // The load is tied to this activity, so it stops when the activity goes.
            // onResourceReady only fires on a successful load, so zooming is attached only once
            // the drawable is in place; a failed load shows the broken image instead.
            Glide.with(this).load(url).error(R.drawable.broken).into(new GlideDrawableImageViewTarget(image) {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                    super.onResourceReady(drawable, anim);
                    progressBar.setVisibility(View.GONE);
                    // PhotoViewAttacher hooks zoom and pan gestures onto the image view; the
                    // attacher is not kept in a field.
                    new PhotoViewAttacher(image);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // The spinner is hidden on failure as well, so it does not keep spinning over
                    // the broken-image drawable.
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception ignored) {
        }
    }
}
