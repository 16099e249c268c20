/*
 * Shows Timeline posts as image tiles inflated from item_staggered_timeline. onBindViewHolder
 * collapses posts whose is_hidden is "1". For every other post it stores the item in
 * holder.timeline and loads its thumbnail with Glide. Each ViewHolder reads the logged-in user
 * from preferences when it is created, and a tap opens TimelineDetailActivity with the whole
 * Timeline. A long press shows an options dialog whose three entries pass the original image URL
 * to Util.viewImage, Util.setWalpaper or Util.downloadImage.
 */
package com.zalteren.jkt48lovers.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.TimelineDetailActivity;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.model.Timeline;
import com.zalteren.jkt48lovers.model.User;

import java.util.List;

public class AdapterStaggeredTimeline extends RecyclerView.Adapter<AdapterStaggeredTimeline.ViewHolder> {

    /**
     * The list is kept by reference and shared with its owner. A null list gives zero rows.
     */
    private final List<Timeline> timelineList;
    private Context context;

    public AdapterStaggeredTimeline(Context context, List<Timeline> timelineList) {
        this.timelineList = timelineList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_staggered_timeline, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Timeline data = timelineList.get(position);
        if (data != null) {
            // Only the exact string "1" hides a post, and any other value shows it. A hidden tile
            // is set to GONE and holder.timeline is left unchanged, which does not matter while
            // the tile cannot be seen or tapped.
            if(data.getIs_hidden().equals("1")){
                holder.v.setVisibility(View.GONE);
            }else {
                // recycled holders may have been hidden before
                holder.v.setVisibility(View.VISIBLE);
                holder.timeline = data;
                // An empty thumbnail URL skips loading and clears the recycled image view, so it
                // shows no other post's picture.
                if (data.getImg_thumbs().length() > 0) {
                    // error shows the broken drawable if the load fails. centerCrop fills the
                    // whole tile and crops the overflow.
                    Glide.with(context).load(data.getImg_thumbs())
                            .error(R.drawable.broken)
                            .centerCrop()
                            .into(holder.getImage());
                } else {
                    // Glide.clear cancels any load still pending for this view, so an earlier
                    // request cannot finish later and overwrite the cleared image.
                    Glide.clear(holder.getImage());
                    holder.getImage().setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return null == timelineList ? 0 : timelineList.size();
    }

    /**
     * Non-static, so the holder's listeners can use the adapter's context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        public Timeline timeline;
        private final View v;
        private User user;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            v = itemView;
            // The logged-in user is read from stored preferences once, when the holder is created,
            // not on each bind.
            user = Util.getLogin(Util.getPreferences(context));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TimelineDetailActivity.class);
                    // The Timeline object itself is passed as an extra, so putExtra only accepts
                    // it if Timeline is Serializable or Parcelable.
                    intent.putExtra("timeline", timeline);
                    context.startActivity(intent);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder
                            .setTitle(context.getString(R.string.options))
                            .setItems(R.array.timeline_long_click, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int which) {
                            // which is the index of the tapped entry in
                            // R.array.timeline_long_click, so cases 0 to 2 follow that array's
                            // order. Any other index does nothing.
                            switch (which) {
                                case 0:
                                    Util.viewImage(context, timeline.getImg_original());
                                    break;
                                case 1:
                                    Util.setWalpaper(context, timeline.getImg_original());
                                    break;
                                case 2:
                                    // Besides the original image URL, the post id is passed to
                                    // downloadImage as well.
                                    Util.downloadImage(context, timeline.getImg_original(), timeline.getPost_id());
                                    break;
                            }
                        }
                    });
                    builder.show();
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire when the finger lifts.
                    return true;
                }
            });
        }
        public ImageView getImage() {
            return image;
        }
    }
}
