/*
 * Shows the signed-in user's profile details and member card image, with actions to view, save or
 * share that card. onCreateView only binds views and wires the edit button. The data work happens
 * in onResume, which renders the cached profile, shows ProfileFragment's shared loading bar and
 * requests the profile for the stored user id and token. A "success" reply is cached and rendered
 * through setUser, which fills every field and attaches the card's click handlers. Because loading
 * runs in onResume, returning from EditAccountActivity fetches the profile again.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccountFragment extends Fragment {

    private Context context;
    /**
     * Static, so it holds the image view of the most recently created instance rather than one per
     * fragment.
     */
    public static ImageView photo;
    private Button share;
    private TextView nama, email, phone, birthday, city, gender;

    public static AccountFragment getInstance() {
        return new AccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_account, container, false);

        share = (Button) v.findViewById(R.id.share);
        birthday = (TextView) v.findViewById(R.id.birthday);
        photo = (ImageView) v.findViewById(R.id.photo);
        nama = (TextView) v.findViewById(R.id.nama);
        email = (TextView) v.findViewById(R.id.email);
        phone = (TextView) v.findViewById(R.id.phone);
        city = (TextView) v.findViewById(R.id.kota);
        gender = (TextView) v.findViewById(R.id.gender);
        // Only used here to open the edit screen, so it is not kept as a field.
        Button edit = (Button) v.findViewById(R.id.edit);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditAccountActivity.class);
                context.startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cached profile is drawn first so the screen is filled before the network answers.
        if (Util.getProfile(Util.getPreferences(context)) != null) {
            setUser(Util.getProfile(Util.getPreferences(context)));
        }

        // The bar is hidden again in both success and failure, so it does not stay visible after
        // the request ends.
        ProfileFragment.loading.setVisibility(View.VISIBLE);

        ApiClient.getJKTApiClient().getProfile(
                Util.getLogin(Util.getPreferences(context)).getUser_id(),
                Util.getLocale(context).getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(),
                new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        ProfileFragment.loading.setVisibility(View.GONE);
                        // A reply other than "success" leaves the cached profile on screen and
                        // only shows its message.
                        if (user.getResult().equals("success")) {
                            Util.saveProfile(Util.getPreferences(context), user);
                            setUser(user);
                        } else {
                            Toast.makeText(context, user.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ProfileFragment.loading.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Runs for the cached profile and then for the fetched one; each run replaces the click
     * listeners so they act on the latest card URL.
     */
    private void setUser(final User user) {
        // Any exception while binding is swallowed, so fields after the failing step keep their
        // previous text.
        try {
            Glide.with(context).load(user.getMembercard()).asBitmap().into(photo);

            // The share button makes the same call as the third dialog item.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.getDownloadImageURI(context, user.getMembercard(), "Membercard");
                }
            });

            photo.setOnClickListener(new View.OnClickListener() {
                 @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.options))
                            .setItems(R.array.membercard_click, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int which) {
                                    // Cases follow the order of the entries in
                                    // R.array.membercard_click; an index beyond 2 does nothing.
                                    switch (which) {
                                        case 0:
                                            Util.viewImage(context, user.getMembercard());
                                            break;
                                        case 1:
                                            Util.downloadImage(context, user.getMembercard(), "Membercard");
                                            break;
                                        case 2:
                                            Util.getDownloadImageURI(context, user.getMembercard(), "Membercard");
                                            break;
                                    }
                                }
                            });
                    builder.show();
                }
            });

            nama.setText(user.getName());
            email.setText(user.getEmail());
            phone.setText(user.getPhone());
            city.setText(user.getCity());
            birthday.setText(user.getBirthday());


            // Any gender other than "male", including an empty string or none, is shown as female.
            if ("male".equals(user.getGender())) {
                gender.setText(context.getString(R.string.male));
            } else {
                gender.setText(context.getString(R.string.female));
            }
        } catch (Exception ex) {}
    }
}
