/*
 * Binds games to RecyclerView cards with a cover image, a lover count and a comment count, and
 * opens DetailActivity for a tapped card. Each bind stores the game in the ViewHolder's game
 * field, which the click listener set in the constructor reads, so a recycled card opens the game
 * it currently shows.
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
import com.zalteren.jkt48lovers.model.Game;

import java.util.List;

public class AdapterGame extends RecyclerView.Adapter<AdapterGame.ViewHolder> {

    private Context context;
    private final List<Game> gameList;

    public AdapterGame(Context context, List<Game> gameList) {
        this.gameList = gameList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Game gameData = gameList.get(position);

        if (gameData != null) {
            // Any exception while binding is caught and ignored, leaving unset views as the
            // recycled card last had them.
            try {
                holder.game = gameData;

                Glide.with(context)
                        .load(gameData.getCover())
                        .into(holder.getBannerImageView());

                // The count is joined straight to the lover_ string with no space, while the
                // comment count gets a space before the comments string, so a comment count of 12
                // gives "12 " followed by that string.
                holder.getLoversTextView().setText(gameData.getLiker() + context.getString(R.string.lover_));
                holder.getCommentsTextView().setText(gameData.getComment() + " " + context.getString(R.string.comments));
            } catch (Exception e) { }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return gameList == null ? 0 : gameList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView bannerImageView;
        private TextView loversTextView;
        private TextView commentsTextView;
        /**
         * Set on each bind and read by the click listener, which is created only once per
         * ViewHolder.
         */
        public Game game;

        public ViewHolder(View itemView) {
            super(itemView);

            bannerImageView = (ImageView) itemView.findViewById(R.id.image);
            loversTextView = (TextView) itemView.findViewById(R.id.loversTextView);
            commentsTextView = (TextView) itemView.findViewById(R.id.commentsTextView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the game, the type tag "game" and the card's
                    // position at click time as "index".
                    Intent detailActivity = new Intent(context, DetailActivity.class);
                    detailActivity.putExtra("game", game);
                    detailActivity.putExtra("tipe", "game");
                    detailActivity.putExtra("index", getAdapterPosition());
                    context.startActivity(detailActivity);
                }
            });
        }

        public ImageView getBannerImageView() {
            return bannerImageView;
        }

        public TextView getLoversTextView() {
            return loversTextView;
        }

        public TextView getCommentsTextView() {
            return commentsTextView;
        }
    }
}
