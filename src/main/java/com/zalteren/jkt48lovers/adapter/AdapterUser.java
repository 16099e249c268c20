/*
 * Shows a list of User records as item_user rows in a RecyclerView, each with name, city, profile
 * photo and an official badge. The type string given at construction decides what each row does.
 * With "search" the action label is hidden and tapping the row opens ProfileActivity. With "add"
 * the label's tap sends addMember with listID and finishes the activity on success. With any other
 * type it sends createMessage and opens PesanActivity with the new conversation. Both network
 * calls show the shared static SearchUserActivity.loadingBawah view while they run and hide it
 * again in both callbacks.
 */
package com.zalteren.jkt48lovers.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.PesanActivity;
import com.zalteren.jkt48lovers.ProfileActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.SearchUserActivity;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Message;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.User;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdapterUser extends RecyclerView.Adapter<AdapterUser.ViewHolder> {


    /**
     * Can be null, in which case getItemCount reports zero rows.
     */
    private final List<User> userList;
    private Activity context;
    /**
     * Compared against "search" and "add"; every other value, including unknown strings, gets the
     * message behaviour.
     */
    private String type;
    /**
     * Only used as the list argument of addMember, so it matters only when type is "add".
     */
    private String listID;

    public AdapterUser(Activity context, List<User> items, String type, String listID) {
        this.userList = items;
        this.context = context;
        this.type = type;
        this.listID = listID;
    }

    @Override
    public AdapterUser.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AdapterUser.ViewHolder holder, int position) {
        final User data = userList.get(position);
        if (data != null) {
            try {
                // Stored first because the photo and action listeners are created once per holder
                // in its constructor and read this field at tap time. Setting it on every bind
                // makes a recycled holder act on the user it currently shows.
                holder.user = data;
                holder.getTitleTextView().setText(data.getName());
                holder.getCityTextView().setText(data.getCity());
                // The row-wide profile listener is attached only here; in the other modes the
                // whole row has no tap action of its own, only the photo and the action label.
                if (type.equals("search")) {
                    holder.getPesanTextView().setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, ProfileActivity.class);
                            i.putExtra("userID", data.getUser_id());
                            i.putExtra("name", data.getName());
                            context.startActivity(i);
                        }
                    });
                } else if (type.equals("add")) {
                    holder.getPesanTextView().setText(context.getString(R.string.add));
                } else {
                    holder.getPesanTextView().setText(context.getString(R.string.message));
                }
                Glide.with(context).load(data.getPhoto_profile())
                        .fitCenter()
                        .into(holder.getPhoto());
            } catch (Exception e) {
                // Returning here also skips the badge block below for this row.
                Log.d("Budi", e.getMessage());
                return;
            }
            // Badge icon depends on the official level of the account
            try {
                // is_official is a string code. "1", "2" and "3" each select their own badge
                // drawable, and any other value hides the badge. A null code throws on equals, and
                // the catch then hides the badge too.
                if (data.getIs_official().equals("1")) {
                    holder.getVerified().setVisibility(View.VISIBLE);
                    holder.getVerified().setImageResource(R.drawable.icon_verified);
                } else if (data.getIs_official().equals("2")) {
                    holder.getVerified().setVisibility(View.VISIBLE);
                    holder.getVerified().setImageResource(R.drawable.icon_verified_2);
                } else if (data.getIs_official().equals("3")) {
                    holder.getVerified().setVisibility(View.VISIBLE);
                    holder.getVerified().setImageResource(R.drawable.icon_verified_3);
                } else {
                    holder.getVerified().setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                holder.getVerified().setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 instead of throwing, so the RecyclerView just shows nothing.
        return userList == null ? 0 : userList.size();
    }

    /**
     * Non-static so its click handlers can reach the adapter's context, type and listID.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView verified;
        private final TextView pesanTextView;
        private final TextView cityTextView;
        private final TextView titleTextView;
        private final ImageView photo;
        public User user;

        public ViewHolder(View itemView) {
            super(itemView);
            verified = (ImageView) itemView.findViewById(R.id.verified);
            photo = (ImageView) itemView.findViewById(R.id.image);
            // The photo opens the profile in every mode, unlike the row tap, which is wired only
            // for "search".
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ProfileActivity.class);
                    i.putExtra("userID", user.getUser_id());
                    i.putExtra("name", user.getName());
                    context.startActivity(i);
                }
            });
            titleTextView = (TextView) itemView.findViewById(R.id.nama);
            cityTextView = (TextView) itemView.findViewById(R.id.kota);
            pesanTextView = (TextView) itemView.findViewById(R.id.pesan);
            pesanTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type is read at tap time; it is fixed per adapter, so it matches what
                    // onBindViewHolder showed on the label.
                    if (type.equals("add")) {
                        SearchUserActivity.loadingBawah.setVisibility(View.VISIBLE);
                        // The auth token comes from the stored login in preferences, and the
                        // language argument is the two-part locale's language code only.
                        ApiClient.getJKTApiClient().addMember(Util.getLogin(Util.getPreferences(context)).getToken(),
                                Util.getLocale(context).getLanguage(),
                                user.getUser_id(),
                                listID,
                                new Callback<ResultModel>() {
                                    @Override
                                    public void success(ResultModel resultModel, Response response) {
                                        SearchUserActivity.loadingBawah.setVisibility(View.GONE);
                                        // Only the exact string "success" counts; any other result
                                        // shows the server's message as a long toast.
                                        if (resultModel.getResult().equals("success")) {
                                            // Ends the hosting activity once the user has been
                                            // added to the list.
                                            context.finish();
                                        } else {
                                            Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // The loader is hidden on both paths so it does not stay
                                        // visible after a failed request.
                                        SearchUserActivity.loadingBawah.setVisibility(View.GONE);
                                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                    } else {
                        SearchUserActivity.loadingBawah.setVisibility(View.VISIBLE);
                        ApiClient.getJKTApiClient().createMessage(Util.getLogin(Util.getPreferences(context)).getToken(),
                                Util.getLocale(context).getLanguage(),
                                user.getUser_id(), new Callback<ResultModel<Message>>() {
                                    @Override
                                    public void success(ResultModel<Message> messageResultModel, Response response) {
                                        SearchUserActivity.loadingBawah.setVisibility(View.GONE);
                                        if (messageResultModel.getResult().equals("success")) {
                                            Intent i = new Intent(context, PesanActivity.class);
                                            // The first element of the returned data is handed to
                                            // PesanActivity as "inbox". This needs a non-empty list.
                                            i.putExtra("inbox", messageResultModel.getData().get(0));
                                            context.startActivity(i);
                                        } else {
                                            Toast.makeText(context, messageResultModel.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // On failure of message creation only the loader is
                                        // hidden; no toast is shown, unlike the add path.
                                        SearchUserActivity.loadingBawah.setVisibility(View.GONE);
                                    }
                                });

                    }
                }
            });
        }

        public ImageView getVerified() {
            return verified;
        }

        public ImageView getPhoto() {
            return photo;
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public TextView getCityTextView() {
            return cityTextView;
        }

        public TextView getPesanTextView() {
            return pesanTextView;
        }
    }
}
