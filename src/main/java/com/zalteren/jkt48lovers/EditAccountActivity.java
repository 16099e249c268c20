/*
 * Fills a profile form from stored user data and lets the user tap the photo to pick a gallery
 * image. On save, every field and the optional image go out in one update call. The picked image
 * is copied to a cache file in onActivityResult and held in file until save reads it. On a success
 * result the answer replaces both the stored profile and the stored login, keeping the old login
 * token, before the screen closes. Any other result shows the server's message, and a network
 * failure only hides the progress bar.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.User;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Edits the signed-in user's profile, starting from the saved profile (or the login when no
 * profile is saved yet), with an optional new photo from the gallery. The updated profile the
 * server answers is saved, and the activity closes.
 */
public class EditAccountActivity extends AppCompatActivity {

    /**
     * Request code paired with the gallery intent and matched in onActivityResult to recognise its
     * answer.
     */
    private static final int PICK_IMAGE = 1;

    private Context context;
    private EditText nameEditText, emailEditText, phoneEditText, cityEditText, birthdayEditText;
    private RadioButton male, female;
    private ImageView photo;
    private SmoothProgressBar loadingBawah;
    /**
     * The picked photo, copied into the cache folder; null when no new photo is picked.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account);
        context = this;
        setTitle(R.string.my_account);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        loadingBawah = (SmoothProgressBar) findViewById(R.id.loadingBawah);
        photo = (ImageView) findViewById(R.id.photo);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        cityEditText = (EditText) findViewById(R.id.cityEditText);
        birthdayEditText = (EditText) findViewById(R.id.birthdayEditText);
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);
        Button save = (Button) findViewById(R.id.save);

        // The saved profile wins and the stored login is the fallback. At least a login must be
        // stored, since user is read right after this block.
        User user = Util.getProfile(Util.getPreferences(context));
        if (user == null) {
            user = Util.getLogin(Util.getPreferences(context));
        }
        nameEditText.setText(user.getName());
        emailEditText.setText(user.getEmail());
        phoneEditText.setText(user.getPhone());
        cityEditText.setText(user.getCity());
        birthdayEditText.setText(user.getBirthday());
        // As in AccountFragment, anything other than "male" counts as female.
        if ("male".equals(user.getGender())) {
            male.setChecked(true);
        } else {
            female.setChecked(true);
        }
        // The photo load is wrapped so that an exception from the image loader leaves the form
        // usable with an empty image view.
        try {
            Glide.with(context).load(user.getPhoto_profile()).asBitmap().into(photo);
        } catch (Exception e) {
        }

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingBawah.setVisibility(View.VISIBLE);
                // The file part is null when no new photo was picked, so the request then carries
                // no image. Gender is sent as "male" only when that radio button is checked, and
                // as "female" otherwise. The token is read from the stored login at the moment of
                // saving.
                ApiClient.getJKTApiClient().updateProfile(file == null ? null : new TypedFile("image/jpeg", file),
                        Util.getLocale(context).getLanguage(),
                        Util.getLogin(Util.getPreferences(context)).getToken(),
                        nameEditText.getText().toString(),
                        phoneEditText.getText().toString(),
                        cityEditText.getText().toString(),
                        birthdayEditText.getText().toString(),
                        male.isChecked() ? "male" : "female",
                        emailEditText.getText().toString(),
                        new Callback<User>() {
                            @Override
                            public void success(User user, Response response) {
                                loadingBawah.setVisibility(View.GONE);
                                if (user.getResult().equals("success")) {
                                    // Saved as the profile, as AccountFragment does with a fetched
                                    // profile, and as the login with its token, which the drawer
                                    // header shows.
                                    Util.saveProfile(Util.getPreferences(context), user);
                                    // saveProfile runs first, so the stored profile is the answer
                                    // as received. The login's token is then copied onto the
                                    // answer before it overwrites the login, so the session token
                                    // survives the save.
                                    user.setToken(Util.getLogin(Util.getPreferences(context)).getToken());
                                    Util.saveLogin(Util.getPreferences(context), user);
                                    finish();
                                } else {
                                    // A non-success result keeps the screen open with the entered
                                    // values, so the user can correct them and save again.
                                    Toast.makeText(context, user.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // A network failure shows no message, and the form stays as it
                                // was.
                                loadingBawah.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing uri leaves file untouched, so a photo picked earlier is
        // still the one sent.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Every pick passes the same cache name and reassigns file, so only the latest pick is
            // uploaded.
            file = Util.copyToCache(context, data.getData(), "photo.jpg");
            // The preview is loaded from the picked uri itself, not from the cached copy.
            Glide.with(context).load(data.getData()).asBitmap().into(photo);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only item is the up button, which closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
