/*
 * Adapts a list of Notif items to RecyclerView rows inflated from item_notif. onBindViewHolder
 * stores the item in holder.notif and fills in the content and a relative time. It also shows an
 * optional message, passed through Util.setEmot and rendered as HTML, loads the profile photo with
 * Glide, and highlights the row when is_read is "0". Each ViewHolder has two click targets, and
 * both read holder.notif at tap time. The photo opens ProfileActivity with the user id and name,
 * and the rest of the row opens TimelineDetailActivity with the post id.
 */
package com.zalteren.jkt48lovers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.ProfileActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.TimelineDetailActivity;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.model.Notif;

import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class AdapterNotif extends RecyclerView.Adapter<AdapterNotif.ViewHolder> {

    /**
     * The list is kept by reference. A null list gives zero rows through getItemCount.
     */
    private final List<Notif> notifList;
    private Context context;


    public AdapterNotif(Context context, List<Notif> notifList) {
        this.notifList = notifList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notif, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notif data = notifList.get(position);
        try {
            if (data != null) {
                holder.notif = data;
                holder.getTitleTextView().setText(data.getContent());
                // The locale comes from Util.getLocale here, whereas AdapterNews reads it from the
                // resource configuration.
                PrettyTime p = new PrettyTime(Util.getLocale(context));
                // A null message sets the view to GONE so it takes no space. The VISIBLE branch is
                // needed because a recycled holder may have hidden the view for an earlier item.
                if(data.getMessage()!=null) {
                    String message = Util.setEmot(data.getMessage());
                    // Html.fromHtml parses tags in the message, so markup is rendered as styled
                    // text rather than shown as raw tags.
                    holder.getMessageTextView().setText(Html.fromHtml(message));
                    holder.getMessageTextView().setVisibility(View.VISIBLE);
                }else{
                    holder.getMessageTextView().setVisibility(View.GONE);
                }
                holder.getKetTextView().setText(p.format(data.getTime_entry()));
                // fitCenter scales the whole photo to fit inside the view and keeps its aspect
                // ratio, so nothing is cropped.
                Glide.with(context).load(data.getPhoto_profile())
                        .fitCenter()
                        .into(holder.getPhoto());
                // Only "0" marks the row as unread. Every other value, none included, is treated
                // as read.
                if("0".equals(data.getIs_read())){
                    // Both branches set a background, so a recycled row never keeps the highlight
                    // from an earlier unread item.
                    holder.itemView.setBackgroundResource(R.color.highlight);
                }else{
                    holder.itemView.setBackgroundResource(R.color.white);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return null == notifList ? 0 : notifList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView ketTextView;
        private final ImageView photo;

        private final TextView titleTextView;
        private final TextView messageTextView;
        /**
         * Assigned in onBindViewHolder and read by both click listeners, so each tap uses the item
         * last bound to this holder. It is null until the first bind.
         */
        public Notif notif;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.image);
            // The photo has its own listener, so a tap on it opens the profile and does not also
            // trigger the row listener set below.
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("userID",notif.getUser_id());
                    intent.putExtra("name",notif.getName());
                    context.startActivity(intent);
                }
            });
            titleTextView = (TextView) itemView.findViewById(R.id.title);
            messageTextView = (TextView) itemView.findViewById(R.id.message);
            ketTextView = (TextView) itemView.findViewById(R.id.waktu);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the post id is sent, so TimelineDetailActivity must look up the post
                    // from that id.
                    Intent intent = new Intent(context, TimelineDetailActivity.class);
                    intent.putExtra("postID", notif.getPost_id());
                    context.startActivity(intent);
                }
            });
        }

        public TextView getMessageTextView() {
            return messageTextView;
        }

        public ImageView getPhoto() {
            return photo;
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public TextView getKetTextView() {
            return ketTextView;
        }


    }
}
