/*
 * Shows one of two info pages, picked by an integer type given at creation, with titles, HTML
 * bodies and images. getInstance stores the type in the argument bundle, onCreate reads it back,
 * and onCreateView binds the views, renders any copy cached under that type and then requests
 * fresh data for it. setAbout fills the views for both the cached and the fetched model and
 * chooses the layout by type.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.AboutJKT;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AboutJKTChildFragment extends Fragment {

    private Context context;

    private TextView title1;
    private WebView content1;
    private TextView title2;
    private WebView content2;
    private TextView title3;
    private ImageView imageView, imageView3;
    /**
     * Page selector from the arguments: 1 selects the about-and-history layout and any other value
     * the address-and-directions layout. It stays 0 when no arguments were set, which takes the
     * second branch.
     */
    private int type;

    private final static String TYPE = "type";

    public static AboutJKTChildFragment getInstance(int type) {
        AboutJKTChildFragment fragment = new AboutJKTChildFragment();

        // Kept in the arguments rather than only in a field so the framework hands it back if it
        // recreates the fragment.
        Bundle b = new Bundle();
        b.putInt(TYPE, type);

        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_about_jkt_child, container, false);

        title1 = (TextView) v.findViewById(R.id.title1);
        content1 = (WebView) v.findViewById(R.id.content1);

        title2 = (TextView) v.findViewById(R.id.title2);
        content2 = (WebView) v.findViewById(R.id.content2);

        title3 = (TextView) v.findViewById(R.id.title3);

        imageView = (ImageView) v.findViewById(R.id.image);
        imageView3 = (ImageView) v.findViewById(R.id.image3);

        // The cache key includes the type, so each page keeps its own stored copy.
        if (Util.getAboutJKT(Util.getPreferences(context), type) != null) {
            setAbout(Util.getAboutJKT(Util.getPreferences(context), type));
        }

        ApiClient.getJKTApiClient().getAboutJKT(
                Util.getLocale(context).getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(),
                type,
                new Callback<AboutJKT>() {
                    @Override
                    public void success(AboutJKT aboutJKTResultModel, Response response) {
                        if (aboutJKTResultModel.getResult().equals("success")) {
                            // Saved under the same type it was requested with, which matches the
                            // read in onCreateView.
                            Util.saveAboutJKT(Util.getPreferences(context), aboutJKTResultModel, type);

                            setAbout(aboutJKTResultModel);
                        } else {
                            Toast.makeText(context, aboutJKTResultModel.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                }
        );


        return v;
    }

    private void setAbout(final AboutJKT aboutJKTResultModel) {
        // With type 1 the third title and the map image are left as the layout has them.
        if (type == 1) {
            title1.setText(aboutJKTResultModel.getAbout().getTitle());
            content1.loadData(aboutJKTResultModel.getAbout().getContent(), "text/html", "UTF-8");

            title2.setText(aboutJKTResultModel.getHistory().getTitle());
            content2.loadData(aboutJKTResultModel.getHistory().getContent(), "text/html", "UTF-8");

            // Load Cover
            try {
                // Image loading errors are caught so a bad cover does not undo the text that was
                // already set.
                Glide.with(context).load(aboutJKTResultModel.getCover()).asBitmap().into(imageView);
            } catch (Exception ex) {

            }

        } else {
            title1.setText(aboutJKTResultModel.getAddress().getTitle());
            content1.loadData(aboutJKTResultModel.getAddress().getContent(), "text/html", "UTF-8");

            title2.setText(aboutJKTResultModel.getDirection().getTitle());
            content2.loadData(aboutJKTResultModel.getDirection().getContent(), "text/html", "UTF-8");

            title3.setText("PETA LOKASI");


            // Load Cover
            try {
                Glide.with(context).load(aboutJKTResultModel.getCover()).asBitmap().into(imageView);
                Glide.with(context).load(aboutJKTResultModel.getGeo_cover()).asBitmap().into(imageView3);
            } catch (Exception ex) {

            }

            // The listener captures this model, so a later setAbout call replaces it with one
            // bound to the newer coordinates.
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a map query from the two coordinates followed by a place label; for
                    // latitude 1.5 and longitude 2.5 the query part reads loc:1.5,2.5 and then the
                    // label.
                    String geoUri = "http://maps.google.com/maps?q=loc:"+ aboutJKTResultModel.getLatitude() + "," + aboutJKTResultModel.getLongitude() + " (JKT48 Theater)";
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
                    context.startActivity(intent);
                }
            });
        }
    }
}
