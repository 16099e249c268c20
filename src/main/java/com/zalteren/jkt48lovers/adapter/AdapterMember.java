/*
 * Lists Member objects in item_member rows, each with name, nickname, a counts line and a profile
 * photo. Binding stores the Member on its holder. A tap on the row sends that Member to
 * MemberDetailActivity with the row's adapter position as "index". Glide loads the photo into the
 * row's ImageView.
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
import com.zalteren.jkt48lovers.MemberDetailActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.model.Member;

import java.util.List;

/**
 * Populate TextView and ImageView Member
 */
public class AdapterMember extends RecyclerView.Adapter<AdapterMember.ViewHolder>
{
	private final List<Member> memberList;
	private Context context;

	public AdapterMember(Context context, List<Member> memberList)
	{
		this.memberList = memberList;
		this.context = context;
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Written by onBindViewHolder and read by the click listener at tap time; it is null
		 * before the holder is first bound.
		 */
		public Member member;
		private final TextView nama;
		private final TextView panggilan;
		private final TextView keterangan;
		private final ImageView photo;

		public ViewHolder(View itemView)
		{
			super(itemView);

			nama = (TextView) itemView.findViewById(R.id.nama);
			panggilan = (TextView) itemView.findViewById(R.id.panggilan);
			keterangan = (TextView) itemView.findViewById(R.id.ket);
			photo = (ImageView) itemView.findViewById(R.id.image);

			// The member and position are read when the tap happens, not when the listener is
			// created, so a recycled holder opens the member it currently shows.
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, MemberDetailActivity.class);
					intent.putExtra("member", member);
					intent.putExtra("index", getAdapterPosition());

					context.startActivity(intent);
				}
			});
		}

		public ImageView getPhoto()
		{
			return photo;
		}

		public TextView getNama()
		{
			return nama;
		}

		public TextView getPanggilan()
		{
			return panggilan;
		}

		public TextView getKeterangan()
		{
			return keterangan;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		Member data = memberList.get(position);
		if (data != null)
		{
			try
			{
				holder.member = data;
				holder.getNama().setText(data.getName());
				holder.getPanggilan().setText(data.getNickname());
				// Builds fans, fans_, likes, lover_, comments, testimonial with no separators of
				// its own. For example, 10 fans, 5 likes and 2 comments give "10" + fans_ + "5" +
				// lover_ + "2" + testimonial.
				holder.getKeterangan().setText(
					data.getFans() + context.getString(R.string.fans_) + data.getLiker() + context.getString(R.string.lover_) + data.getComment() + context.getString(R.string.testimonial)
				);

				// This is the last step in the try, so if an earlier setText throws, the photo is
				// not loaded for this bind.
				Glide.with(context).load(data.getPhoto_profile())
					.into(holder.getPhoto());
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public int getItemCount()
	{
		// A null list is treated as empty, giving zero rows.
		return memberList == null ? 0 : memberList.size();
	}
}
