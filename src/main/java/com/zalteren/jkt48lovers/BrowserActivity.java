/*
 * Loads one address into an embedded page view with scripts turned on. A thin progress bar shows
 * from the start of the load until the page-finished callback hides it. The address also becomes
 * the window title, and the toolbar's up arrow finishes the activity.
 */
package com.zalteren.jkt48lovers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * Opens the "url" extra in a WebView; links followed from there stay inside it.
 */
public class BrowserActivity extends AppCompatActivity {

    /**
     * Progress bar under the toolbar. It is made visible just before loadUrl and hidden by
     * onPageFinished.
     */
    private SmoothProgressBar loadingBawah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        String url = getIntent().getStringExtra("url");
        // The raw address stays the title; nothing here changes it as the user follows links.
        setTitle(url);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        loadingBawah = (SmoothProgressBar) findViewById(R.id.loadingBawah);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl, so the finish of the first page is not missed and the
        // bar gets hidden.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingBawah.setVisibility(View.GONE);
            }
        });
        // This is the only place that shows the bar, so pages followed later inside the view do
        // not show it again.
        loadingBawah.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only item is the up button, which closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
