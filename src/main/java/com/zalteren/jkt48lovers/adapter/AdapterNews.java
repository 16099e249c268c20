/*
 * Adapts a list of News items to RecyclerView rows. onCreateViewHolder inflates item_news, and
 * each ViewHolder keeps its four TextViews and a click listener. onBindViewHolder fills those
 * views from the item at the given position and stores the item in holder.news. When the row is
 * tapped, the listener reads that stored item and opens DetailActivity with it, the string "news"
 * under "tipe" and the row's adapter position under "index". The adapter and its holders share the
 * Context passed in, which supplies strings, the locale and startActivity.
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
import com.zalteren.jkt48lovers.model.News;

import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class AdapterNews extends RecyclerView.Adapter<AdapterNews.ViewHolder> {

    /**
     * The list is kept by reference, not copied. Changes to it show only after the owner notifies
     * the adapter.
     */
    private final List<News> newsList;
    private Context context;


    public AdapterNews(Context context, List<News> newsList) {
        this.newsList = newsList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry skips binding entirely, so the holder keeps the views and the news it had
        // from its previous use.
        News data = newsList.get(position);
        if (data != null) {
            try {
                holder.news = data;
                holder.getTitleTextView().setText(data.getTitle());
                Locale locale = context.getResources().getConfiguration().locale;
                // A new PrettyTime is made on each bind with the device's configured locale. It
                // turns the date into relative text such as "3 hours ago" in English.
                PrettyTime prettyTime = new PrettyTime(locale);
                holder.getTimeTextView().setText(prettyTime.format(data.getDate()));
                // The liker count is joined to the lover_ string with no space. The comment count
                // below gets a space before the comments string.
                holder.getLoversTextView().setText(data.getLiker() + context.getString(R.string.lover_));
                holder.getCommentsTextView().setText(data.getComment() + " " + context.getString(R.string.comments));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return null == newsList ? 0 : newsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private TextView timeTextView;
        private TextView loversTextView;
        private TextView commentsTextView;
        /**
         * Set on each bind and read by the click listener, so a tap sends the item last bound to
         * this holder.
         */
        public News news;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            loversTextView = (TextView) itemView.findViewById(R.id.loversTextView);
            commentsTextView = (TextView) itemView.findViewById(R.id.commentsTextView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    // The News object itself is passed as an extra, so putExtra only accepts it if
                    // News is Serializable or Parcelable.
                    intent.putExtra("news", news);
                    intent.putExtra("tipe", "news");
                    // Read at click time, so it gives the row's current position. It is
                    // RecyclerView.NO_POSITION (-1) while the item is being removed.
                    intent.putExtra("index", getAdapterPosition());
                    context.startActivity(intent);
                }
            });
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }


        public TextView getTimeTextView() {
            return timeTextView;
        }

        public TextView getLoversTextView() {
            return loversTextView;
        }

        public TextView getCommentsTextView() {
            return commentsTextView;
        }
    }


}
