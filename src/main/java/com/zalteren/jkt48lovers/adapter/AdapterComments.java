/*
 * Binds a list of comments to ListView rows and lets the signed-in user like, unlike and delete
 * them through the API. getView reuses rows through DataViewHolder, fills in the name, message,
 * relative time, photo and badge, and attaches handlers. Each handler's success callback changes
 * the shared arrayData and calls notifyDataSetChanged, so the list redraws from the changed data.
 * Like and delete requests carry the stored login token and the language of the locale
 * Util.getLocale returns. Because rows are recycled, each bind sets the visibility and listeners
 * of its views again.
 */
package com.zalteren.jkt48lovers.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.ProfileActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Comment;
import com.zalteren.jkt48lovers.model.Like;
import com.zalteren.jkt48lovers.model.ResultModel;

import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdapterComments extends BaseAdapter {

    private Context          context;
    /**
     * Held as passed in to the constructor; the like, unlike and delete callbacks change this same
     * list in place.
     */
    private List<Comment> arrayData;
    private String table;

    /**
     * arrayData must not be null, since isEmpty, getCount and getItem call it directly.
     */
    public AdapterComments(Context context, List<Comment> arrayData, String table) {
        this.context = context;
        this.arrayData = arrayData;
        this.table = table;
    }

    @Override
    public boolean isEmpty() {
        return arrayData.isEmpty();
    }

    @Override
    public int getCount() {
        return arrayData.size();
    }

    @Override
    public Object getItem(int pos) {
        return arrayData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so item ids cannot tell comments apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        DataViewHolder holder;

        // A new row is inflated and its views looked up once, then cached in the view's tag; a
        // recycled row reuses the cached holder.
        if (convertView == null) {
            LayoutInflater vInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = vInflater.inflate(R.layout.item_comment, parent, false);
            holder = new DataViewHolder();

            holder.wrap         = (RelativeLayout) vi.findViewById(R.id.wrap);
            holder.nama         = (TextView) vi.findViewById(R.id.nama);
            holder.comment      = (TextView) vi.findViewById(R.id.comment);
            holder.waktu        = (TextView) vi.findViewById(R.id.waktu);
            holder.delete       = (TextView) vi.findViewById(R.id.delete);
            holder.imageView    = (ImageView) vi.findViewById(R.id.image);
            holder.verified     = (ImageView) vi.findViewById(R.id.verified);
            holder.like     = (TextView) vi.findViewById(R.id.like);

            vi.setTag(holder);
        } else {
            holder = (DataViewHolder) vi.getTag();
        }

        final Comment data = arrayData.get(position);

        if (data != null) {

            // The label shows the current state and count, for example liked "1" with liker 4
            // reads "Unlike (4)", and any other liked value reads "Like (4)".
            String disukai = "Like";
            if(data.getLiked().equals("1"))
                disukai = "Unlike";

            holder.like.setText(disukai + " (" + data.getLiker() + ")");
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a liked value of "0" sends a like; any other value, including "1",
                    // sends an unlike.
                    if(data.getLiked().equals("0")) {
                        // The like is sent for type "comment" with the comment's id, along with
                        // the token and language.
                        ApiClient.getJKTApiClient().postLike(Util.getLogin(Util.getPreferences(context)).getToken(),
                                Util.getLocale(context).getLanguage(), "comment", data.getComment_id(),
                                new Callback<Like>() {
                                    @Override
                                    public void success(Like likeModel, Response response) {
                                        // A non-success result only shows the server's message and
                                        // leaves the item unchanged.
                                        if (likeModel.getResult().equals("success")) {
                                            // On success the item at the row's bound position is
                                            // marked liked and takes the count the server
                                            // returned, then the list redraws with the new label.
                                            arrayData.get(position).setLiked("1");
                                            arrayData.get(position).setLiker(likeModel.getLike());
                                            notifyDataSetChanged();
                                        } else
                                            Toast.makeText(context, likeModel.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // A network or conversion failure only shows the error
                                        // message; the item keeps its state.
                                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                    } else {
                        ApiClient.getJKTApiClient().postUnLike(Util.getLogin(Util.getPreferences(context)).getToken(),
                                Util.getLocale(context).getLanguage(), "comment", data.getComment_id(),
                                new Callback<Like>() {
                                    @Override
                                    public void success(Like likeModel, Response response) {
                                        if (likeModel.getResult().equals("success")) {
                                            // On success the item at the row's bound position is
                                            // marked not liked and takes the server's count, so
                                            // the label turns back to Like.
                                            arrayData.get(position).setLiked("0");
                                            arrayData.get(position).setLiker(likeModel.getLike());
                                            notifyDataSetChanged();
                                        } else
                                            Toast.makeText(context, likeModel.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // As with a like, a failed unlike only shows the error and
                                        // changes nothing.
                                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                    }
                }
            });

            holder.nama.setText(data.getUser_name());

            // Util.setEmot transforms the message first and the result is rendered as HTML, so
            // markup in it appears formatted rather than as plain text.
            String result = Util.setEmot(data.getMessage());
            holder.comment.setText(Html.fromHtml(result));

            Locale locale = context.getResources().getConfiguration().locale;
            // PrettyTime turns the entry time into a relative phrase in the current locale, such
            // as "3 hours ago" in English.
            PrettyTime p = new PrettyTime(locale);
            holder.waktu.setText(p.format(data.getTime_entry()));

            // Any exception from the photo load, the photo click handler or the badge is caught
            // and ignored, so the delete part of the row is still set up.
            try {
                Glide.with(context)
                        .load(data.getUser_photo())
                        .into(holder.imageView);

                // Tapping the photo opens ProfileActivity with the author's user id and name as
                // the extras "userID" and "name".
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("userID", data.getUser_id());
                        intent.putExtra("name", data.getUser_name());
                        context.startActivity(intent);
                    }
                });

                // Values "1", "2" and "3" each pick a different badge; any other value hides it
                // with INVISIBLE, which keeps its space in the layout.
                if (data.getIs_official().equals("1")) {
                    holder.verified.setVisibility(View.VISIBLE);
                    holder.verified.setImageResource(R.drawable.icon_verified);
                } else if (data.getIs_official().equals("2")) {
                    holder.verified.setVisibility(View.VISIBLE);
                    holder.verified.setImageResource(R.drawable.icon_verified_2);
                } else if (data.getIs_official().equals("3")) {
                    holder.verified.setVisibility(View.VISIBLE);
                    holder.verified.setImageResource(R.drawable.icon_verified_3);
                } else {
                    holder.verified.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
            }

            // Only the comment's author may delete it
            if(data.getUser_id().equals(Util.getLogin(Util.getPreferences(context)).getUser_id())) {
                // Both the delete label and a long press on the row open a confirmation, and
                // confirming sends the same delete request; they differ only in the message shown.
                holder.delete.setVisibility(View.VISIBLE);

                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent only after the user confirms in the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.confirmation));
                        builder.setMessage(context.getString(R.string.are_you_sure));
                        builder.setPositiveButton(context.getString(R.string.oke), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // deleteComment takes the token, the language and the comment's
                                // id.
                                ApiClient.getJKTApiClient().deleteComment(Util.getLogin(Util.getPreferences(context)).getToken(),
                                        Util.getLocale(context).getLanguage(), data.getComment_id(), new Callback<ResultModel>() {
                                            @Override
                                            public void success(ResultModel resultModel, Response response) {
                                                if (resultModel.getResult().equals("success")) {
                                                    // The deleted comment itself is removed, wherever the
                                                    // list has moved it since.
                                                    try {
                                                        arrayData.remove(data);
                                                        notifyDataSetChanged();
                                                    } catch (Exception e) {
                                                    }
                                                } else
                                                    Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        });

                            }
                        });
                        // The cancel button's handler is empty, so it only closes the dialog.
                        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }
                });

                // A long press offers the same deletion, with its own confirmation message.
                holder.wrap.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.confirmation));
                        builder.setMessage(context.getString(R.string.are_delete_comment));
                        builder.setPositiveButton(context.getString(R.string.oke), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                ApiClient.getJKTApiClient().deleteComment(Util.getLogin(Util.getPreferences(context)).getToken(),
                                        Util.getLocale(context).getLanguage(), data.getComment_id(), new Callback<ResultModel>() {
                                            @Override
                                            public void success(ResultModel resultModel, Response response) {
                                                if (resultModel.getResult().equals("success")) {
                                                    // Removes the comment object itself, as the delete
                                                    // label's path does.
                                                    arrayData.remove(data);
                                                    notifyDataSetChanged();
                                                } else
                                                    Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        });

                            }
                        });
                        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                        // Returning true consumes the long press so it is not also handled as
                        // another event.
                        return true;
                    }
                });

            } else {
                // Non-authors get the delete label hidden and the long-press handler cleared,
                // since a recycled row may still carry an author's handler from an earlier bind.
                holder.delete.setVisibility(View.GONE);
                holder.wrap.setOnLongClickListener(null);
            }

        }

        return vi;
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    static class DataViewHolder {

        TextView comment, nama, waktu, delete, like;
        ImageView imageView, verified;
        RelativeLayout wrap;

    }
}
