/*
 * Shows a list of Timeline posts in a RecyclerView, and each position is one of three row kinds:
 * ad rows (type 3), posts with a thumbnail (type 2) and posts without one (type 1).
 * getItemViewType picks the kind, and onCreateViewHolder inflates the matching layout and builds a
 * ViewHolder for it. onBindViewHolder fills the views from the Timeline at that position and
 * stores the post in the holder's timeline field. The click, long-click, like and popup-menu
 * listeners are wired once in the ViewHolder constructor and read that field only when they fire.
 * Server replies to follow, like, hide and delete change the shared list or its Timeline objects,
 * then call notifyDataSetChanged so every row rebinds.
 */
package com.zalteren.jkt48lovers.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalteren.jkt48lovers.ProfileActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.TimelineDetailActivity;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Like;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.Timeline;
import com.zalteren.jkt48lovers.model.User;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdapterTimeline extends RecyclerView.Adapter<AdapterTimeline.ViewHolder> {
    /**
     * Holds the caller's own list object, since the constructor stores the reference. Hide and
     * delete remove entries from it directly, so the caller's list shrinks as well.
     */
    private final List<Timeline> timelineList;
    private Context context;
    /**
     * Not read while binding; it is only forwarded as the "tipe" extra when a row opens
     * TimelineDetailActivity.
     */
    private int tipe;
    public AdapterTimeline(Context context, List<Timeline> timelineList,int tipe) {
        this.timelineList = timelineList;
        this.context = context;
        this.tipe=tipe;
    }

    @Override
    public AdapterTimeline.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 3 inflates item_ads and starts an ad load straight away, once per created ad
        // holder. Other types inflate item_timeline with the parent passed and attach set to
        // false, so RecyclerView itself adds the view.
        View v=null;
        if(viewType==3){
            v = LayoutInflater.from( context).inflate(R.layout.item_ads, null);
            AdView mAdView = (AdView) v.findViewById(R.id.ad_view);
            // addTestDevice registers the given device id as a test device, so that device is
            // served test ads.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("18AEF968857234551FAA915986ABC660").build();
            mAdView.loadAd(adRequest);
        }
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline, parent, false);
        // The view type goes to the holder, which uses it to decide whether to look up post views
        // (types 1 and 2) or none at all (type 3).
        return new AdapterTimeline.ViewHolder(v,viewType);
    }

    @Override
    public void onBindViewHolder(AdapterTimeline.ViewHolder holder, int position) {
        Timeline data=timelineList.get(position);
        // Null entries and ad entries are skipped. An ad holder has no post views to fill, and its
        // content comes from the ad load started at creation.
        if(data!=null && !data.isAds()) {
            holder.timeline=data;
            // A sponsored value of "1" tints both the message and the atas layout with charm, and
            // any other value resets them to white. The reset matters because a recycled holder
            // keeps the color from the post it showed before. If is_sponsored is null, the
            // exception is swallowed and the old background stays.
            try{
                if (data.getIs_sponsored().equals("1")) {
                    holder.getMessage().setBackgroundResource(R.color.charm);
                    holder.getAtas().setBackgroundResource(R.color.charm);
                }else{
                    holder.getMessage().setBackgroundResource(R.color.white);
                    holder.getAtas().setBackgroundResource(R.color.white);
                }
            }catch (Exception ex){}

            // Values "1", "2" and "3" each pick a different verified badge. Any other value hides
            // it with INVISIBLE, which keeps the badge's space in the layout. If is_official is
            // null, the exception is swallowed and the badge keeps its state from the last bind.
            try{
                if (data.getIs_official().equals("1")) {
                    holder.getVerified().setVisibility(View.VISIBLE);
                    holder.getVerified().setImageResource(R.drawable.icon_verified);
                }
                else if(data.getIs_official().equals("2")){
                    holder.getVerified().setVisibility(View.VISIBLE);
                    holder.getVerified().setImageResource(R.drawable.icon_verified_2);
                }
                else if(data.getIs_official().equals("3")){
                    holder.getVerified().setVisibility(View.VISIBLE);
                    holder.getVerified().setImageResource(R.drawable.icon_verified_3);
                }
                else {
                    holder.getVerified().setVisibility(View.INVISIBLE);
                }
            }catch (Exception ex){}
            if(data.getMessage()!=null) {

                // Util.setEmot runs before HTML parsing. The "-" test below uses the raw message,
                // so a post of exactly "-" shows the cencored string in grey italics instead.
                String message= Util.setEmot(data.getMessage());
                if(data.getMessage().equals("-")) {
                    holder.getMessage().setText(context.getString(R.string.cencored));
                    holder.getMessage().setTypeface(null, Typeface.ITALIC);
                    holder.getMessage().setTextColor(Color.parseColor("#cccccc"));
                }else {
                    holder.getMessage().setText(Html.fromHtml(message));
                    // Each branch sets both typeface and color, so a recycled holder never keeps
                    // the italic grey from a censored post.
                    holder.getMessage().setTypeface(null, Typeface.NORMAL);
                    holder.getMessage().setTextColor(Color.parseColor("#212121"));
                }
                // Visibility is decided from the text actually set, not the raw message. For
                // example, "<b></b>" becomes empty after Html.fromHtml, so the view is set to
                // GONE.
                if (holder.getMessage().getText().toString().length() > 0)
                    holder.getMessage().setVisibility(View.VISIBLE);
                else
                    holder.getMessage().setVisibility(View.GONE);

            }else{
                holder.getMessage().setVisibility(View.GONE);
            }
            holder.getNama().setText(data.getUser_name());
            // PrettyTime formats time_entry relative to the current time, using the app locale
            // from Util.getLocale.
            PrettyTime p = new PrettyTime(Util.getLocale(context));
            holder.getWaktu().setText(p.format(data.getTime_entry()));
            // The count and the comment string are joined with a single space. A comment value of
            // "5" becomes "5" followed by a space and the string.
            holder.getKomentar().setText(data.getComment()+" "+context.getString(R.string.comment));
            holder.getLoveCount().setText(data.getLiker());
            // Only a liked value of "1" shows the red heart. The same test in the love listener
            // decides whether a tap unlikes or likes.
            if(data.getLiked().equals("1")){
                holder.getLove().setImageResource(R.drawable.love_red);
            }
            else {
                holder.getLove().setImageResource(R.drawable.love_black);
            }
            try {
                // The user photo always loads. The thumbnail loads only when img_thumbs is
                // non-empty, which matches type 2, whose image view is visible, and a failed load
                // shows the broken drawable. Exceptions are swallowed after the photo load has
                // already been requested.
                Glide.with(context).load(data.getUser_photo()).asBitmap().into( holder.getPhoto());
                if(data.getImg_thumbs().length()>0)
                    Glide.with(context).load(data.getImg_thumbs()).asBitmap().centerCrop().error(R.drawable.broken).into(holder.getImage());
            } catch (Exception e) {

            }
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Ads map to 3. Otherwise a non-empty img_thumbs maps to 2 and an empty one to 1; for
        // example img_thumbs "" gives 1. RecyclerView reuses holders only within one view type, so
        // the image visibility fixed in the constructor stays correct.
        return (timelineList.get(position).isAds()?3:(timelineList.get(position).getImg_thumbs().length()>0)?2:1);
    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (null != timelineList ? timelineList.size() : 0);
    }

    /**
     * A non-static inner class, so its listeners can reach context, timelineList, tipe and
     * notifyDataSetChanged. Views are looked up once per holder, and the timeline field changes on
     * each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout atas;
        private TextView message;
        private TextView nama;
        private TextView waktu;
        private TextView komentar;
        private TextView loveCount;
        private ImageView photo;
        private ImageView image;
        private ImageView love;
        private ImageButton more;
        private ImageView verified;
        /**
         * Shown while a like or unlike request is in flight, and hidden again in both its success
         * and failure callbacks.
         */
        private SmoothProgressBar loadingBawah;
        private View v;
        /**
         * The post last bound to this holder, read by every listener when it fires. It is null
         * until the first bind, and ad holders never receive one.
         */
        public Timeline timeline;
        /**
         * The stored login, read once when the holder is created. Its token is sent by like and
         * unlike, and its user id decides which menu items an owner sees. The menu's network calls
         * instead read the login again on each click.
         */
        private User user ;

        public RelativeLayout getAtas() {
            return atas;
        }

        public void setAtas(RelativeLayout atas) {
            this.atas = atas;
        }

        public TextView getNama() {
            return nama;
        }
        public TextView getWaktu() {
            return waktu;
        }
        public TextView getKomentar() {
            return komentar;
        }
        public TextView getLoveCount() {
            return loveCount;
        }
        public ImageView getPhoto() {
            return photo;
        }
        public ImageView getImage() {
            return image;
        }
        public ImageView getLove() {
            return love;
        }
        public TextView getMessage() {
            return message;
        }
        public ImageView getVerified() {
            return verified;
        }

        public void setVerified(ImageView verified) {
            this.verified = verified;
        }
        /**
         * For type 3 the body is skipped and every field stays null. Only post rows get their
         * views and listeners.
         */
        public ViewHolder(View itemView, int type) {
            super(itemView);
            if(type!=3) {
                atas = (RelativeLayout) itemView.findViewById(R.id.atas);
                loadingBawah = (SmoothProgressBar) itemView.findViewById(R.id.loadingBawah);
                image = (ImageView) itemView.findViewById(R.id.image);
                // Type 1 rows hide the image so a post without a thumbnail takes no space. Setting
                // this once is enough because holders are reused only within a type.
                if (type == 1)
                    image.setVisibility(View.GONE);
                else
                    image.setVisibility(View.VISIBLE);
                verified = (ImageView) itemView.findViewById(R.id.verified);
                more = (ImageButton) itemView.findViewById(R.id.moreOpt);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is anchored to the more button and rebuilt on every click, so
                        // the item visibility always reflects the current timeline values. The
                        // replies below change the post whose menu this is, even if the holder has
                        // been bound to another post by then.
                        final Timeline post = timeline;
                        PopupMenu pm = new PopupMenu(context, more);
                        // Inflate the menu using XML file
                        pm.getMenuInflater().inflate(R.menu.menu_item_timeline, pm.getMenu());
                        // The indexes here are positions in menu_item_timeline, so reordering that
                        // menu changes which items get hidden. The click handler matches items by
                        // title, not by index. One of items 0 and 1 is always hidden.
                        if(timeline.getIs_unfollow().equals("1"))
                            pm.getMenu().getItem(0).setVisible(false);
                        else
                            pm.getMenu().getItem(1).setVisible(false);
                        // When the post's user_id equals the logged-in user's id, items 2 and 3
                        // are hidden; otherwise item 4 is. For example, post user_id "12" with
                        // login id "12" leaves item 4 visible.
                        if (timeline.getUser_id().equals(user.getUser_id())) {
                            pm.getMenu().getItem(3).setVisible(false);
                            pm.getMenu().getItem(2).setVisible(false);
                        } else {
                            pm.getMenu().getItem(4).setVisible(false);
                        }
                        // A status of "1" also hides items 5, 6 and 7, on top of the hiding above.
                        if (timeline.getStatus().equals("1")) {
                            pm.getMenu().getItem(5).setVisible(false);
                            pm.getMenu().getItem(6).setVisible(false);
                            pm.getMenu().getItem(7).setVisible(false);
                        }
                        // Set menu item click listener
                        pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Items are told apart by comparing the title with string
                                // resources in the current locale. A title that matches none falls
                                // through to return true and does nothing.
                                if (item.getTitle().equals(context.getResources().getString(R.string.follow))) {
                                    // The token comes from the stored login read at click time,
                                    // and the language from Util.getLocale. The "follow" action
                                    // string selects following on the same endpoint that unfollow
                                    // uses.
                                    ApiClient.getJKTApiClient().follow(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), timeline.getPost_id(),"follow", new Callback<ResultModel>() {
                                        @Override
                                        public void success(ResultModel resultModel, Response response) {
                                            if (resultModel.getResult().equals("success")) {
                                                // A successful follow stores "1" in is_unfollow of
                                                // the post whose menu was opened. The next time the
                                                // menu opens, that value hides item 0 and shows
                                                // item 1.
                                                post.setIs_unfollow("1");
                                                notifyDataSetChanged();
                                                Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                            else{
                                                Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                else if (item.getTitle().equals(context.getResources().getString(R.string.unfollow))) {
                                    // The same endpoint with "unfollow". On success is_unfollow
                                    // becomes "0", so the next menu shows item 0 again. The server
                                    // message is shown whatever the result.
                                    ApiClient.getJKTApiClient().follow(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), timeline.getPost_id(),"unfollow", new Callback<ResultModel>() {
                                        @Override
                                        public void success(ResultModel resultModel, Response response) {
                                            if (resultModel.getResult().equals("success")) {
                                                post.setIs_unfollow("0");
                                                notifyDataSetChanged();
                                            }
                                            Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                else if (item.getTitle().equals(context.getResources().getString(R.string.report))) {
                                    // The dialog's text field holds the reason. Nothing is sent
                                    // until the report button is pressed, and cancel closes the
                                    // dialog without a request.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    final AppCompatEditText text = new AppCompatEditText(context);
                                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                                    text.setHint(context.getString(R.string.write_your_reason));
                                    builder.setTitle(context.getString(R.string.confirmation ))
                                            .setView(text);
                                    builder.setMessage(context.getString(R.string.why_report));
                                    builder.setPositiveButton(context.getString(R.string.report), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The typed reason is sent as-is, including an empty
                                            // string. The result is not checked, and the list
                                            // stays unchanged either way.
                                            ApiClient.getJKTApiClient().postReport(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), timeline.getPost_id(),text.getText().toString(), new Callback<ResultModel>() {
                                                @Override
                                                public void success(ResultModel resultModel, Response response) {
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
                                        public void onClick(DialogInterface dialog, int id) {}
                                    });
                                    builder.create().show();
                                }
                                else if (item.getTitle().equals(context.getResources().getString(R.string.hide))) {
                                    // Hiding asks for confirmation first. The request is sent only
                                    // from the OK button.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(context.getString(R.string.confirmation ));
                                    builder.setMessage(context.getString(R.string.are_you_sure));
                                    builder.setPositiveButton(context.getString(R.string.oke), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The post is removed from the list only when the
                                            // result is "success". The server message is shown in
                                            // every case.
                                            ApiClient.getJKTApiClient().hidePost(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), timeline.getPost_id(),new Callback<ResultModel>() {
                                                @Override
                                                public void success(ResultModel resultModel, Response response) {
                                                    if (resultModel.getResult().equals("success")) {
                                                        // Removes the hidden Timeline object itself, as
                                                        // delete does, so rows that moved meanwhile stay.
                                                        timelineList.remove(post);
                                                        notifyDataSetChanged();
                                                    }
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
                                        public void onClick(DialogInterface dialog, int id) {}
                                    });
                                    builder.create().show();
                                }
                                else if (item.getTitle().equals(context.getResources().getString(R.string.delete))) {
                                    // Deleting uses the same confirm-then-request flow as hiding.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(context.getString(R.string.confirmation ));
                                    builder.setMessage(context.getString(R.string.are_you_sure));
                                    builder.setPositiveButton(context.getString(R.string.oke), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // As with hide, a "success" result removes the post
                                            // and redraws all rows, and any other result leaves
                                            // the list as it was.
                                            ApiClient.getJKTApiClient().deletePost(Util.getLogin(Util.getPreferences(context)).getToken(), Util.getLocale(context).getLanguage(), timeline.getPost_id(),new Callback<ResultModel>() {
                                                @Override
                                                public void success(ResultModel resultModel, Response response) {
                                                    if (resultModel.getResult().equals("success")) {
                                                        timelineList.remove(post);
                                                        notifyDataSetChanged();
                                                    }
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
                                        public void onClick(DialogInterface dialog, int id) {}
                                    });
                                    builder.create().show();

                                }
                                else if (item.getTitle().equals(context.getResources().getString(R.string.view_image))) {
                                    // The view, wallpaper and download actions all use
                                    // img_original, not the thumbnail. Download also passes the
                                    // post id.
                                    Util.viewImage(context,timeline.getImg_original());
                                }
                                else if (item.getTitle().equals(context.getResources().getString(R.string.set_walpaper))) {
                                    Util.setWalpaper(context,timeline.getImg_original());
                                }
                                else if (item.getTitle().equals(context.getResources().getString(R.string.download))) {
                                    Util.downloadImage(context,timeline.getImg_original(),timeline.getPost_id());
                                }
                                // Returning true marks every click as handled, including a title
                                // that matched nothing.
                                return true;
                            }
                        });
                        pm.show();
                    }
                });
                v = itemView;
                // Read here once, so the user's token and id stay fixed for the life of this
                // holder.
                user = Util.getLogin(Util.getPreferences(context));
                message = (TextView) itemView.findViewById(R.id.message);
                nama = (TextView) itemView.findViewById(R.id.nama);
                // Tapping the name or the photo opens ProfileActivity with the bound post's user
                // id and user name as extras.
                nama.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, ProfileActivity.class);
                        i.putExtra("userID", timeline.getUser_id());
                        i.putExtra("name", timeline.getUser_name());
                        context.startActivity(i);
                    }
                });
                waktu = (TextView) itemView.findViewById(R.id.waktu);
                komentar = (TextView) itemView.findViewById(R.id.komentar);
                loveCount = (TextView) itemView.findViewById(R.id.loveCount);
                photo = (ImageView) itemView.findViewById(R.id.photo);
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, ProfileActivity.class);
                        i.putExtra("userID", timeline.getUser_id());
                        i.putExtra("name", timeline.getUser_name());
                        context.startActivity(i);

                    }
                });
                love = (ImageView) itemView.findViewById(R.id.love);
                love.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The progress bar shows before the request. Both callbacks hide it, but a
                        // failure gives no message to the user.
                        loadingBawah.setVisibility(View.VISIBLE);
                        // A post whose liked value is "1" is unliked, and any other value is
                        // liked. On success the icon and count are set directly and also stored on
                        // the Timeline that was tapped. This way the notifyDataSetChanged rebind
                        // shows the same state.
                        final Timeline post = timeline;
                        if (timeline.getLiked().equals("1")) {
                            // The unlike request sends "timeline" as its first item argument,
                            // along with the post id and the holder's stored token.
                            ApiClient.getJKTApiClient().postUnLike(user.getToken(), Util.getLocale(context).getLanguage(),"timeline", timeline.getPost_id(), new Callback<Like>() {
                                @Override
                                public void success(Like like, Response response) {
                                    loadingBawah.setVisibility(View.GONE);
                                    if (like.getResult().equals("success")) {
                                        love.setImageResource(R.drawable.love_black);
                                        // The count comes from the server's reply, not from a
                                        // local decrement. For example, a reply like of "11" sets
                                        // both loveCount and liker to "11".
                                        loveCount.setText(like.getLike());
                                        post.setLiked("0");
                                        post.setLiker(like.getLike());
                                        notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(context, like.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    loadingBawah.setVisibility(View.GONE);
                                }
                            });

                        } else {
                            // Any liked value other than "1" sends a like request to the same kind
                            // of endpoint, with the same arguments.
                            ApiClient.getJKTApiClient().postLike(user.getToken(), Util.getLocale(context).getLanguage(),"timeline", timeline.getPost_id(), new Callback<Like>() {
                                @Override
                                public void success(Like likeResultModel, Response response) {
                                    loadingBawah.setVisibility(View.GONE);
                                    if (likeResultModel.getResult().equals("success")) {
                                        love.setImageResource(R.drawable.love_red);
                                        // As with unlike, the count is the server's number, so the
                                        // shown count matches the server even when other users
                                        // liked in the meantime.
                                        loveCount.setText(likeResultModel.getLike());
                                        post.setLiked("1");
                                        post.setLiker(likeResultModel.getLike());
                                        notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(context, likeResultModel.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    loadingBawah.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                });
                // Tapping the row opens TimelineDetailActivity with the whole Timeline, the row's
                // adapter position and tipe as extras.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, TimelineDetailActivity.class);
                        intent.putExtra("timeline",timeline);
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder
                        // has no current position, for example after notifyDataSetChanged and
                        // before the next layout.
                        intent.putExtra("pos",getAdapterPosition());
                        intent.putExtra("tipe",tipe);
                        context.startActivity(intent);
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The dialog items come from the timeline_long_click array. Indexes 0, 1
                        // and 2 map to view, wallpaper and download on img_original, and any other
                        // index does nothing.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.options))
                                .setItems(R.array.timeline_long_click, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                Util.viewImage(context,timeline.getImg_original());
                                                break;
                                            case 1:
                                                Util.setWalpaper(context,timeline.getImg_original());
                                                break;
                                            case 2:
                                                Util.downloadImage(context,timeline.getImg_original(),timeline.getPost_id());
                                                break;
                                        }
                                    }
                                });
                        builder.show();
                        // Returning true consumes the long press, so the row's normal click does
                        // not also open the detail screen.
                        return true;

                    }
                });


            }
        }
    }

}
