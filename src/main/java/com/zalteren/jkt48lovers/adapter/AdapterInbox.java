/*
 * Feeds a RecyclerView from a list of Message objects, where each entry is either an ad row or an
 * inbox row. getItemViewType marks ads as type 3 and everything else as 1. onCreateViewHolder
 * inflates either the ad layout, starting a banner request, or the inbox layout. The ViewHolder
 * looks up the inbox views and click listener only for non-ad rows, and onBindViewHolder fills
 * them. The Message that binding stores on the holder is what a tap later sends to PesanActivity
 * under the "inbox" extra.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalteren.jkt48lovers.PesanActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.model.Message;

import java.util.List;

/**
 * Populate TextView and ImageView Inbox
 */
public class AdapterInbox extends RecyclerView.Adapter<AdapterInbox.ViewHolder>
{
	/**
	 * The caller's list reference is kept as given, so later changes to it show up once the
	 * adapter is notified.
	 */
	private final List<Message> messageList;
	private Context context;

	public AdapterInbox(Context context, List<Message> messageList)
	{
		this.messageList = messageList;
		this.context = context;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Type 3 means an ad row and 1 an inbox row; onCreateViewHolder and the ViewHolder
		// constructor both test for 3, so these numbers must stay in step.
		return messageList.get(position).isAds() ? 3 : 1;
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Set by onBindViewHolder and read by the click listener at tap time, so a tap sends
		 * whichever message was bound last; it is null until the first bind.
		 */
		public Message message;
		private ImageView verified;
		private ImageView photo;
		private TextView titleTextView;
		private TextView messageTextView;
		private TextView jumlahMessageTextView;
		private TextView memberTextView;

		public ViewHolder(View itemView, int viewType)
		{
			super(itemView);

			// ad rows (type 3) have no inbox views
			if (viewType != 3)
			{
				verified = (ImageView) itemView.findViewById(R.id.verified);
				photo = (ImageView) itemView.findViewById(R.id.image);
				titleTextView = (TextView) itemView.findViewById(R.id.title);
				messageTextView = (TextView) itemView.findViewById(R.id.message);
				jumlahMessageTextView = (TextView) itemView.findViewById(R.id.jumlahPesan);
				memberTextView = (TextView) itemView.findViewById(R.id.jumlahAnggota);

				itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(context, PesanActivity.class);
						intent.putExtra("inbox", message);
						context.startActivity(intent);
					}
				});
			}
		}

		public ImageView getVerified()
		{
			return verified;
		}

		public ImageView getPhoto()
		{
			return photo;
		}

		public TextView getTitleTextView()
		{
			return titleTextView;
		}

		public TextView getMessageTextView()
		{
			return messageTextView;
		}

		public TextView getJumlahMessageTextView()
		{
			return jumlahMessageTextView;
		}

		public TextView getMemberTextView()
		{
			return memberTextView;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v;
		if (viewType == 3)
		{
			// The ad request is built and loaded when the holder is created, not when it is bound,
			// so a recycled ad row keeps the banner it already loaded.
			v = LayoutInflater.from(context).inflate(R.layout.item_ads_list, null);
			AdView mAdView = (AdView) v.findViewById(R.id.ad_view);
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("18AEF968857234551FAA915986ABC660")
				.build();
			mAdView.loadAd(adRequest);
		}
		else
		{
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox, parent, false);
		}
		return new ViewHolder(v, viewType);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		Message data = messageList.get(position);

		// Null entries and ad rows are skipped; ad holders have no inbox views to fill.
		if (data != null && !data.isAds())
		{
			try
			{
				holder.message = data;
				holder.getTitleTextView().setText(data.getName());

				// A message without text shows none; the rest of the row is still bound.
				String message = Util.setEmot(data.getMessage());
				holder.getMessageTextView().setText(message == null ? "" : Html.fromHtml(message));

				// The unread count is followed by a space and the new_message string, so 3 unread
				// gives "3 " plus that text.
				holder.getJumlahMessageTextView().setText(data.getUnread() + " " + context.getString(R.string.new_message));
				// Only type 2 rows show the member count. Both branches set visibility, so a
				// recycled row never keeps an old count.
				if (data.getType() == 2)
				{
					holder.getMemberTextView().setVisibility(View.VISIBLE);
					holder.getMemberTextView().setText(data.getMember() + " " + context.getString(R.string.member));
				}
				else
				{
					holder.getMemberTextView().setVisibility(View.GONE);
				}

				Glide.with(context).load(data.getCover())
					.fitCenter()
					.into(holder.getPhoto());

				// is_official is compared as a string, and "1".equals also handles null. "1", "2"
				// and "3" each pick a badge; any other value hides it with INVISIBLE, which keeps
				// its space in the layout.
				if ("1".equals(data.getIs_official()))
				{
					holder.getVerified().setVisibility(View.VISIBLE);
					holder.getVerified().setImageResource(R.drawable.icon_verified);
				}
				else if ("2".equals(data.getIs_official()))
				{
					holder.getVerified().setVisibility(View.VISIBLE);
					holder.getVerified().setImageResource(R.drawable.icon_verified_2);
				}
				else if ("3".equals(data.getIs_official()))
				{
					holder.getVerified().setVisibility(View.VISIBLE);
					holder.getVerified().setImageResource(R.drawable.icon_verified_3);
				}
				else
				{
					holder.getVerified().setVisibility(View.INVISIBLE);
				}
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
		return messageList == null ? 0 : messageList.size();
	}
}
