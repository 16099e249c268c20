package com.zalteren.jkt48lovers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the text of an "info" push, given in the "info" extra.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitle(R.string.information);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        TextView info = (TextView) findViewById(R.id.info);
        info.setText(getIntent().getStringExtra("info"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only item is the up button, which closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
