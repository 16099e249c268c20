/*
 * Shows one user's profile; the user's id comes in the fragment arguments. onCreateView binds the
 * views, shows the bottom progress bar and asks the API for the profile with the device language
 * and the stored login token. When the reply's result is "success", the handler sets the verified
 * badge from is_official, fills name and city, and loads the profile photo and member card with
 * Glide. It also makes the photo open ImageViewActivity. Any other result shows the reply's
 * message in a toast.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.User;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserFragment extends Fragment {
    private static final String USER = "user";
    private String userId;
    private Context context;
    private SmoothProgressBar loadingBawah;
    private ImageView membercard, verified;
    private TextView name, city;
    private ImageView image;
    /**
     * The id travels in the arguments Bundle so it survives the system recreating the fragment.
     * onCreate reads it back and leaves userId null if no arguments were set.
     */
    public static UserFragment newInstance(String userId){
        UserFragment fragment = new UserFragment();
        Bundle bundle= new Bundle();
        bundle.putString(USER, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() !=null){
            userId =getArguments().getString(USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        membercard=(ImageView)view.findViewById(R.id.membercard);
        verified=(ImageView)view.findViewById(R.id.verified);
        name=(TextView)view.findViewById(R.id.name);
        city=(TextView)view.findViewById(R.id.city);
        image=(ImageView)view.findViewById(R.id.photo);
        loadingBawah=(SmoothProgressBar)view.findViewById(R.id.loadingBawah);
        loadingBawah.setVisibility(View.VISIBLE);
        // The request starts in onCreateView, so it is sent again each time the view is recreated,
        // and its callback writes into the views bound just above.
        ApiClient.getJKTApiClient().getProfile(userId, Util.getLocale(context).getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(), new Callback<User>() {
                    @Override
                    public void success(final User user, Response response) {
                        loadingBawah.setVisibility(View.GONE);
                        if (user.getResult().equals("success")){
                            try {
                                // is_official picks the badge: "1", "2" and "3" each show their
                                // own icon. Any other value hides it but keeps its space, since it
                                // uses INVISIBLE and not GONE. If the value is null, equals
                                // throws, the catch swallows it and the badge stays as the layout
                                // left it.
                                if (user.getIs_official().equals("1")) {
                                    verified.setVisibility(View.VISIBLE);
                                    verified.setImageResource(R.drawable.icon_verified);
                                } else if (user.getIs_official().equals("2")) {
                                    verified.setVisibility(View.VISIBLE);
                                    verified.setImageResource(R.drawable.icon_verified_2);
                                } else if (user.getIs_official().equals("3")) {
                                    verified.setVisibility(View.VISIBLE);
                                    verified.setImageResource(R.drawable.icon_verified_3);
                                }else {
                                    verified.setVisibility(View.INVISIBLE);
                                }
                            }catch (Exception ignored){}
                            name.setText(user.getName());
                            city.setText(user.getCity());
                            // A failure in either image load is ignored, so the click listener
                            // below is still set.
                            try {
                                Glide.with(context).load((user.getPhoto_profile())).asBitmap().into(image);
                                Glide.with(context).load(user.getMembercard()).asBitmap().into(membercard);
                            }catch (Exception ignored){}
                            // Set even when the photo failed to load. A tap passes
                            // user.getPhoto_original() under the extra key "url".
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImageViewActivity.class);
                                    intent.putExtra("url", user.getPhoto_original());
                                    context.startActivity(intent);
                                }
                            });
                        }else {
                            Toast.makeText(context, user.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network failure only hides the bar; no message is shown and the views
                        // keep their layout defaults.
                        loadingBawah.setVisibility(View.GONE);
                    }
                });
        return view;
    }
}
