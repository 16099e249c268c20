/*
 * Feeds a list or grid AdapterView with Video items laid out from item_videos. getView reuses
 * recycled row views by keeping a DataViewHolder in each view's tag, so the findViewById lookups
 * happen only when a view is first inflated. Each row shows the title, like and comment counts and
 * a thumbnail fetched with Glide. Tapping a row opens DetailActivity with the video, the type
 * "video" and the row position.
 */
package com.zalteren.jkt48lovers.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.DetailActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.model.Video;

import java.util.List;

public class AdapterVideos extends BaseAdapter {

    private List<Video> arrayData;
    private Context context;

    public AdapterVideos(Context c, List<Video> data) {
        context = c;
        arrayData = data;
    }

    /**
     * Reads the list directly, so the list given to the constructor must not be null.
     */
    public boolean isEmpty() {
        return arrayData.isEmpty();
    }

    public int getCount() {
        return arrayData.size();
    }

    public Object getItem(int i) {
        return arrayData.get(i);
    }

    public long getItemId(int i) {
        // Every row reports the same id, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        DataViewHolder viewHolder;
        // A null convertView means there is no recycled view; inflate one and cache its child
        // views in a new holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_videos, parent, false);
            viewHolder = new DataViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.titleTextView);
            viewHolder.lovers = (TextView) convertView.findViewById(R.id.loversTextView);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.commentsTextView);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DataViewHolder) convertView.getTag();
        }

        final Video data = arrayData.get(position);
        if (data != null) {
            viewHolder.title.setText(data.getTitle());
            // The like count is joined straight to the lover_ string with no space, while the
            // comment line adds one.
            viewHolder.lovers.setText(data.getLiker() + context.getString(R.string.lover_));
            viewHolder.comment.setText(data.getComment() + " " + context.getString(R.string.comments));
            // The thumbnail address is built from the video's video_id; any previous image in the
            // recycled ImageView is replaced by this load.
            Glide.with(context).load("http://img.youtube.com/vi/" + data.getVideo_id() + "/0.jpg").into(viewHolder.imageView);
        }

        // Set again on every getView so the listener captures this call's data and position, not
        // those of the item the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, DetailActivity.class);
                i.putExtra("video",data);
                i.putExtra("tipe","video");
                i.putExtra("index",position);
                context.startActivity(i);
            }
        });
        return convertView;
    }

    static class DataViewHolder {
        TextView title, comment, lovers;
        ImageView imageView;
    }

}
