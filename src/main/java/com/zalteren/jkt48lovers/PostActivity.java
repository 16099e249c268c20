/*
 * Collects a message and an optional picked image, then sends them in one post call with the
 * stored token, the language, lastID and group. The gallery answer is copied to a cache file in
 * onActivityResult and kept in file until send reads it. Only a success result sets the result
 * code and closes the screen. Other results show the server message and keep the text, and a
 * network failure only hides the progress bar.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.Timeline;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Writes a timeline post: a text and an optional image from the gallery. "lastID" (the newest
 * post the timeline shows) and "group" ("" for the main timeline) go with it. A posted message
 * ends the activity with result 22, which makes the opener reload its timeline.
 */
public class PostActivity extends AppCompatActivity {

    /**
     * Request code paired with the gallery intent and checked in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    private Context context;
    private String lastID;
    private String group;
    private EditText messageEditText;
    private ImageView image;
    private SmoothProgressBar loadingBawah;
    /**
     * The picked image, copied into the cache folder; null when no image is picked.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        context = this;

        // Both extras are passed on unchanged to the post call and are not read anywhere else
        // here.
        lastID = getIntent().getStringExtra("lastID");
        group = getIntent().getStringExtra("group");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        loadingBawah = (SmoothProgressBar) findViewById(R.id.loadingBawah);
        messageEditText = (EditText) findViewById(R.id.message);
        image = (ImageView) findViewById(R.id.image);
        Button gallery = (Button) findViewById(R.id.gallery);
        Button send = (Button) findViewById(R.id.send);

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingBawah.setVisibility(View.VISIBLE);
                // With no image picked the file part is null. Otherwise the cached copy is sent
                // labelled image/jpeg, whatever format was picked.
                ApiClient.getJKTApiClient().post(file == null ? null : new TypedFile("image/jpeg", file),
                        lastID,
                        Util.getLocale(context).getLanguage(),
                        Util.getLogin(Util.getPreferences(context)).getToken(),
                        group,
                        messageEditText.getText().toString(),
                        new Callback<ResultModel<Timeline>>() {
                            @Override
                            public void success(ResultModel<Timeline> timelineResultModel, Response response) {
                                loadingBawah.setVisibility(View.GONE);
                                if (timelineResultModel.getResult().equals("success")) {
                                    // No data intent is attached, so the code alone tells the
                                    // opener that a post went through.
                                    setResult(22);
                                    finish();
                                } else {
                                    Toast.makeText(context, timelineResultModel.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // A failure shows nothing, so the user can press send again with
                                // the same text and image.
                                loadingBawah.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing uri keeps any earlier picked file, which is then still the
        // one sent.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Every pick uses the same cache name and reassigns file, so only the latest image
            // goes out.
            file = Util.copyToCache(context, data.getData(), "post.jpg");
            // The preview comes from the picked uri rather than from the cached file.
            Glide.with(context).load(data.getData()).into(image);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only item is the up button, which closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
