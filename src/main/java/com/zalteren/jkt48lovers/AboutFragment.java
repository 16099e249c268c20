/*
 * Shows the app's about page as HTML in a WebView, first from the copy cached in preferences and
 * then from the server. onCreateView reads the installed version code, renders any cached About
 * and starts an asynchronous getAbout request with that version, the device language and the
 * stored login token. A "success" reply is saved to the cache before it is rendered, so the next
 * visit starts from the newest content. Any other result only shows the server's message.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.About;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AboutFragment extends Fragment {
    /**
     * Target for both the cached and the fetched HTML; the callback writes to it after
     * onCreateView has returned.
     */
    private WebView webView;
    private Context context;

    public static AboutFragment getInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        webView = (WebView) v.findViewById(R.id.content);

        getActivity().setTitle(getResources().getString(R.string.about));

        // Holds the installed package's info, whose version code is sent with the request.
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int version = pInfo.versionCode;

        // Cached content is rendered at once so the page is not blank while the request runs.
        if (Util.getAbout(Util.getPreferences(context)) != null) {
            webView.loadData(Util.getAbout(Util.getPreferences(context)).getContent(), "text/html", "UTF-8");
        }

        ApiClient.getJKTApiClient().getAbout(
                version,
                Util.getLocale(context).getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(),
                new Callback<About>() {
                    @Override
                    public void success(About about, Response response) {
                        // Only a result equal to "success" replaces the cache; other results keep
                        // the previous copy.
                        if (about.getResult().equals("success")) {
                            Util.saveAbout(Util.getPreferences(context), about);
                            webView.loadData(about.getContent(), "text/html", "UTF-8");
                        } else {
                            Toast.makeText(context, about.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                }
        );


        return v;
    }
}
