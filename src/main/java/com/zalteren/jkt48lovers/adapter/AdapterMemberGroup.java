/*
 * Lists the users of a group conversation and lets the group owner remove members who are not
 * owners. The inbox Message given to the constructor decides what each row's label does. Owners
 * get "Admin", other rows get "X" when the inbox is owned (is_owner 1), and the label is hidden
 * otherwise. Tapping the label as owner on a non-owner row opens a confirmation dialog. Confirming
 * calls kickMember while MemberGroupActivity's static loadingBawah view is shown, and on success
 * removes that user from userList. Tapping a photo opens ProfileActivity for that user.
 */
package com.zalteren.jkt48lovers.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.MemberGroupActivity;
import com.zalteren.jkt48lovers.ProfileActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Message;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.User;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Populate TextView and ImageView MemberGroup
 */
public class AdapterMemberGroup extends RecyclerView.Adapter<AdapterMemberGroup.ViewHolder>
{
	private final List<User> userList;
	private Context context;
	/**
	 * The group being shown. Its int is_owner decides whether rows get the remove control, and its
	 * list id goes into the kick request.
	 */
	private Message inbox;

	public AdapterMemberGroup(Context context, List<User> userList, Message inbox)
	{
		this.userList = userList;
		this.context = context;
		this.inbox = inbox;
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Assigned in onBindViewHolder; both click listeners read it at tap time.
		 */
		public User user;
		private final ImageView photo;
		private final TextView titleTextView;
		private final TextView cityTextView;
		private final TextView pesanTextView;

		public ViewHolder(View itemView)
		{
			super(itemView);

			photo = (ImageView) itemView.findViewById(R.id.image);
			photo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, ProfileActivity.class);
					intent.putExtra("userID", user.getUser_id());
					intent.putExtra("name", user.getName());
					context.startActivity(intent);
				}
			});

			titleTextView = (TextView) itemView.findViewById(R.id.nama);
			cityTextView = (TextView) itemView.findViewById(R.id.kota);
			pesanTextView = (TextView) itemView.findViewById(R.id.pesan);
			pesanTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The two is_owner fields differ in type: an int on the inbox Message and a
					// String on User. A tap on the label does nothing unless the inbox is owned
					// and the tapped user's value is exactly "0".
					if (inbox.getIs_owner() == 1 && user.getIs_owner().equals("0"))
					{
						// The user tapped, kept for the reply: the holder may be bound to
						// another user by then.
						final User kicked = user;
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(context.getString(R.string.confirmation));
						builder.setMessage(context.getString(R.string.remove_member));
						builder.setPositiveButton(context.getString(R.string.oke), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// loadingBawah is a static field of MemberGroupActivity, so that
								// view must already exist when the confirm button is pressed.
								MemberGroupActivity.loadingBawah.setVisibility(View.VISIBLE);
								// Sends the stored login token, the locale's language code, the
								// group's list id and the user's id. Retrofit then calls success
								// or failure on the Callback later.
								ApiClient.getJKTApiClient().kickMember(
									Util.getLogin(Util.getPreferences(context)).getToken(),
									Util.getLocale(context).getLanguage(),
									inbox.getList_id(),
									user.getUser_id(),
									new Callback<ResultModel>()
									{
										@Override
										public void success(ResultModel resultModel, Response response)
										{
											MemberGroupActivity.loadingBawah.setVisibility(View.GONE);
											// Only the exact result "success" removes the member;
											// any other result shows the server's message in a
											// Toast.
											if (resultModel.getResult().equals("success"))
											{
												// Removes the User object that was tapped.
												// notifyDataSetChanged then rebinds every row.
												userList.remove(kicked);
                                        notifyDataSetChanged();
												}
                                        else
                                        {
												Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
											}
                                    }

                                    @Override
                                    public void failure(RetrofitError error)
                                    {
                                        // A network failure hides the loading view and shows
                                        // the error; the member stays in the list.
                                        MemberGroupActivity.loadingBawah.setVisibility(View.GONE);
                                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            );
										}
									}
							);
                        // Cancel only closes the dialog; nothing is sent.
                        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
								}
							}
						);
	
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
		}

		public ImageView getPhoto()
		{
			return photo;
		}

		public TextView getTitleTextView()
		{
			return titleTextView;
		}

		public TextView getCityTextView()
		{
			return cityTextView;
		}

		public TextView getPesanTextView()
		{
			return pesanTextView;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		User data = userList.get(position);
		try
		{
			if (data != null)
			{
				holder.user = data;
				holder.getTitleTextView().setText(data.getName());
				holder.getCityTextView().setText(data.getCity());

                // Each branch sets visibility, so recycled rows never keep an old label. For
                // example, an owner viewing a non-owner sees "X", while a non-owner viewing a
                // non-owner sees no label.
                if (data.getIs_owner().equals("1"))
                {
                    holder.getPesanTextView().setVisibility(View.VISIBLE);
                    holder.getPesanTextView().setText("Admin");
                }
					else if (inbox.getIs_owner() == 1)
					{
						holder.getPesanTextView().setVisibility(View.VISIBLE);
						holder.getPesanTextView().setText("X");
					}
					else
					{
						holder.getPesanTextView().setVisibility(View.GONE);
                }

				Glide.with(context).load(data.getPhoto_profile())
					.fitCenter()
					.into(holder.getPhoto());
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public int getItemCount()
	{
		// A null list is treated as empty, giving zero rows.
		return userList == null ? 0 : userList.size();
	}
}
