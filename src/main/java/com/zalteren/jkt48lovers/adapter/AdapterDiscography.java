/*
 * Binds discography entries to RecyclerView cards showing a title, a summary line and a cover
 * image, and opens DetailActivity for a tapped card. onBindViewHolder stores the bound entry in
 * the ViewHolder's discography field, and the click listener, set once in the ViewHolder
 * constructor, reads that field, so a recycled card opens the entry it currently shows.
 */
package com.zalteren.jkt48lovers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.DetailActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.model.Discography;

import java.text.SimpleDateFormat;
import java.util.List;

public class AdapterDiscography extends RecyclerView.Adapter<AdapterDiscography.ViewHolder> {

    private Context context;
    /**
     * Held as passed in; getItemCount treats a null list as empty.
     */
    private final List<Discography> discographyList;

    public AdapterDiscography(Context context, List<Discography> discographyList) {
        this.discographyList = discographyList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_disco, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Discography data = discographyList.get(position);

        if (data != null) {
            // Any exception while binding is caught and ignored, so views not yet set keep
            // whatever the recycled card last showed.
            try {
                holder.discography = data;

                holder.getTitleTextView().setText(data.getTitle());

                // Builds date, dot string, likes, lover_ label, comment count and comments label,
                // e.g. "05 March 2016" followed by the rest. Month names follow the default
                // locale. An entry without a date starts with the dot string.
                SimpleDateFormat date_format = new SimpleDateFormat("dd MMMM yyyy");
                holder.getKetTextView().setText((data.getDate() == null ? "" : date_format.format(data.getDate())) + context.getString(R.string.dot) + data.getLiker() + context.getResources().getString(R.string.lover_) + data.getComment() + " " + context.getResources().getString(R.string.comments));

                // Glide loads the cover asynchronously into the image view.
                Glide.with(context)
                        .load(data.getCover())
                        .into(holder.getImageView());
            } catch (Exception e) { }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return discographyList == null ? 0 : discographyList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private TextView ketTextView;
        private ImageView imageView;
        /**
         * Set on each bind and read by the click listener, which is created only once per
         * ViewHolder.
         */
        public Discography discography;

        public ViewHolder(View itemView) {
            super(itemView);

            titleTextView = (TextView) itemView.findViewById(R.id.nama);
            ketTextView = (TextView) itemView.findViewById(R.id.ket);
            imageView = (ImageView) itemView.findViewById(R.id.image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the entry, the type tag "discography" and the
                    // card's position as "index".
                    Intent detailActivity = new Intent(context, DetailActivity.class);
                    detailActivity.putExtra("discography", discography);
                    detailActivity.putExtra("tipe", "discography");
                    // getAdapterPosition gives the position at click time, which can differ from
                    // the position used when the card was bound.
                    detailActivity.putExtra("index", getAdapterPosition());
                    context.startActivity(detailActivity);
                }
            });
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public TextView getKetTextView() {
            return ketTextView;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
