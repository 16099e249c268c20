/*
 * Shows WotaPedia entries as item_wotapedia rows in a RecyclerView, each with title, like count
 * and comment count. Each ViewHolder attaches one click listener when created. The listener reads
 * the holder's wotaPedia field, which onBindViewHolder refreshes on every bind. A tap opens
 * DetailActivity with the entry, the type "wiki" and the row's current adapter position.
 */
package com.zalteren.jkt48lovers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteren.jkt48lovers.DetailActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.model.WotaPedia;

import java.util.List;

public class AdapterWota extends RecyclerView.Adapter<AdapterWota.ViewHolder> {


    private final List<WotaPedia> wotaPediaList;
    private Context context;

    public AdapterWota(Context context, List<WotaPedia> items) {
        this.wotaPediaList = items;
        this.context = context;
    }

    @Override
    public AdapterWota.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wotapedia, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AdapterWota.ViewHolder holder, int position) {
        final WotaPedia data = wotaPediaList.get(position);
        if (data != null) {
            // Any exception while filling the texts is swallowed, leaving the remaining views with
            // whatever they showed before.
            try {
                // Set before the texts so the listener from the constructor uses the entry
                // currently bound to this recycled holder.
                holder.wotaPedia = data;
                holder.getTitleTextView().setText(data.getTitle());
                // The like count is appended to lover_ with no space, while the comment line
                // inserts one.
                holder.getLoversTextView().setText(data.getLiker() + context.getString(R.string.lover_));
                holder.getCommentsTextView().setText(data.getComment() + " " + context.getString(R.string.comments));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return wotaPediaList == null ? 0 : wotaPediaList.size();
    }

    /**
     * Non-static so its click handler can use the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;
        private TextView loversTextView;
        private TextView commentsTextView;
        public WotaPedia wotaPedia;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            loversTextView = (TextView) itemView.findViewById(R.id.loversTextView);
            commentsTextView = (TextView) itemView.findViewById(R.id.commentsTextView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, DetailActivity.class);
                    i.putExtra("wiki", wotaPedia);
                    i.putExtra("tipe", "wiki");
                    // Taken at click time, so it reflects the holder's current position;
                    // RecyclerView returns NO_POSITION, which is -1, if the holder is no longer
                    // bound to an item.
                    i.putExtra("index", getAdapterPosition());
                    context.startActivity(i);
                }
            });
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public TextView getLoversTextView() {
            return loversTextView;
        }

        public TextView getCommentsTextView() {
            return commentsTextView;
        }
    }
}
