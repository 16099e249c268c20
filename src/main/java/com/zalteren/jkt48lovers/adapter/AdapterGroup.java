/*
 * Binds a list of Group items to grid cells inflated from item_group, setting the name text and
 * loading the cover with Glide. Each ViewHolder finds its views and makes its one click listener
 * once, in its constructor. onBindViewHolder then stores the Group on the holder, so a recycled
 * cell's listener always uses the group it shows now.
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
import com.zalteren.jkt48lovers.ProfileActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.model.Group;

import java.util.List;

/**
 * Fan-base groups as grid cells with cover and name. Tapping a cell opens that group's timeline in
 * ProfileActivity ("group" = group id, "name" = group name).
 */
public class AdapterGroup extends RecyclerView.Adapter<AdapterGroup.ViewHolder> {

    private Context context;
    /**
     * Kept as the caller's own list, not a copy, so later changes to it show only after the
     * adapter is notified of them.
     */
    private final List<Group> groupList;

    public AdapterGroup(Context context, List<Group> groupList) {
        this.groupList = groupList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; parent is still
        // passed so the layout params of item_group apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Group groupData = groupList.get(position);

        // A null entry skips the whole bind, so a recycled holder keeps the text, image and group
        // of its last bind.
        if (groupData != null) {
            try {
                // The click listener is made once per holder, so it reads the group stored here at
                // each bind.
                holder.group = groupData;
                holder.getNameTextView().setText(groupData.getName());

                Glide.with(context)
                        .load(groupData.getCover())
                        .into(holder.getCoverImageView());
            } catch (Exception e) { }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return groupList == null ? 0 : groupList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImageView;
        private TextView nameTextView;
        /**
         * Public and written by onBindViewHolder; it stays null until the holder is first bound.
         */
        public Group group;

        public ViewHolder(View itemView) {
            super(itemView);

            // Looked up once per holder and reused by every later bind, so binding does not call
            // findViewById.
            coverImageView = (ImageView) itemView.findViewById(R.id.image);
            nameTextView = (TextView) itemView.findViewById(R.id.name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built from the adapter's context, not the clicked view's, and filled from
                    // the holder's group at the moment of the tap.
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("group", group.getGroup_id());
                    intent.putExtra("name", group.getName());
                    context.startActivity(intent);
                }
            });
        }

        public ImageView getCoverImageView() {
            return coverImageView;
        }

        public TextView getNameTextView() {
            return nameTextView;
        }
    }
}
