/*
 * Renders a chat thread made of date separator rows and message rows. Own messages use the "right"
 * layouts, and everyone else's use the plain ones. getItemViewType picks one of five types by
 * comparing each message's user id with the logged-in user's and with the previous message's.
 * onCreateViewHolder maps each type to a layout. onBindViewHolder fills in the date, or the
 * message text and time. It sets the photo, name and profile link only on the first row of a run
 * of messages from one user.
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
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.model.Message;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Populate TextView and ImageView Message
 */
public class AdapterMessage extends RecyclerView.Adapter<AdapterMessage.ViewHolder>
{
	private final List<Message> messageList;
	private Context context;

	public AdapterMessage(Context context, List<Message> messageList)
	{
		this.messageList = messageList;
		this.context = context;
	}

	/**
	 * 5: date separator, 1/3: own message, 2/4: other's message
	 * (3 and 4 when the previous message is from the same user).
	 */
	@Override
	public int getItemViewType(int position)
	{
		// A worked example with logged-in user "7" and entries [date row, user 7, user 7, user 9].
		// Position 0 has tanggal set and gives 5. Position 1 is user 7, and "7".equals the date
		// row's user id is false, so it gives 1. Position 2 is user 7 after user 7, giving 3.
		// Position 3 is user 9 after user 7, giving 2. Every non-date message needs a non-null
		// user id, because equals is called on it.
		return messageList.get(position).getTanggal() != null ? 5 : position != 0 ? messageList.get(position).getUser_id().equals(
			Util.getLogin(Util.getPreferences(context)).getUser_id())
			? messageList.get(position).getUser_id().equals(messageList.get(position - 1).getUser_id()) ? 3 : 1
			: messageList.get(position).getUser_id().equals(messageList.get(position - 1).getUser_id()) ? 4 : 2
			: messageList.get(position).getUser_id().equals(Util.getLogin(Util.getPreferences(context)).getUser_id())

			? 1 : 2;
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public Message message;

		private final ImageView photo;
		private final TextView nameTextView;
		private final TextView messageTextView;
		private final TextView timeTextView;
		/**
		 * Only the separator layout is expected to hold a tanggal view. findViewById returns null
		 * for views a layout lacks, so which fields are usable depends on the view type.
		 */
		private final TextView tanggal;

		public ViewHolder(View itemView)
		{
			super(itemView);

			photo = (ImageView) itemView.findViewById(R.id.image);
			nameTextView = (TextView) itemView.findViewById(R.id.nama);
			messageTextView = (TextView) itemView.findViewById(R.id.message);
			timeTextView = (TextView) itemView.findViewById(R.id.time);
			tanggal = (TextView) itemView.findViewById(R.id.tanggal);

			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
		}

		public ImageView getPhoto()
		{
			return photo;
		}

		public TextView getNameTextView()
		{
			return nameTextView;
		}

		public TextView getMessageTextView()
		{
			return messageTextView;
		}

		public TextView getTimeTextView()
		{
			return timeTextView;
		}

		public Message getMessage()
		{
			return message;
		}

		public void setMessage(Message message)
		{
			this.message = message;
		}

		public TextView getTanggal()
		{
			return tanggal;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v;
		// Types 1 to 4 get their own layout, and every other value, including 5, falls through to
		// the separator layout.
		if (viewType == 1)
		{
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_right, parent, false);
		}
		else if (viewType == 2)
		{
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
		}
		else if (viewType == 3)
		{
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_right_only_message, parent, false);
		}
		else if (viewType == 4)
		{
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_only_message, parent, false);
		}
		else
		{
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_tanggal, parent, false);
		}
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		final Message data = messageList.get(position);
		if (data != null)
		{
			// Date rows take only the tanggal text. Message rows take text, time, and on run
			// starts the photo and name.
			holder.message = data;

			if (data.getTanggal() != null)
			{
				holder.getTanggal().setText(data.getTanggal());
			}
			else
			{
				// The message goes through Util.setEmot first, and the result is then parsed as
				// HTML.
				holder.getMessageTextView().setText(Html.fromHtml(Util.setEmot(data.getMessage())));
				// A 24-hour clock using the default locale, so a message at 2:05 pm shows "14:05".
				DateFormat df = new SimpleDateFormat("HH:mm");
				holder.getTimeTextView().setText(df.format(data.getTime_entry()));

				// Photo, profile link and name are set only when this sender differs from the
				// previous row's, or at position 0. That matches getItemViewType, which gives the
				// shorter layouts (types 3 and 4) only to follow-on rows.
				if (position != 0)
				{
					if (!data.getUser_id().equals(messageList.get(position - 1).getUser_id()))
					{
						// The try covers just the photo load and its listener; the name below is
						// set either way.
						try
						{
							Glide.with(context).load(data.getUser_photo())
								.fitCenter()
								.into(holder.getPhoto());
							holder.getPhoto().setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent(context, ProfileActivity.class);
									// data is final, so each listener opens the profile of the
									// message it was bound with.
									intent.putExtra("userID", data.getUser_id());
									intent.putExtra("name", data.getName());
									context.startActivity(intent);
								}
							});
						}
						catch (Exception e)
						{
						}
						holder.getNameTextView().setText(data.getUser_name());
					}
				}
				else
				{
					Glide.with(context).load(data.getUser_photo())
						.fitCenter()
						.into(holder.getPhoto());
					holder.getPhoto().setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(context, ProfileActivity.class);
							intent.putExtra("userID", data.getUser_id());
							intent.putExtra("name", data.getName());
							context.startActivity(intent);
						}
					});
					holder.getNameTextView().setText(data.getUser_name());
				}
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
