/*
 * Hosts the login and register tabs in a ViewPager with sliding tabs, and offers a forgot-password
 * dialog. The progress bar is a static field so the tab fragments can show and hide it during
 * their requests. The forgot-password flow checks the typed email locally, sends it with the
 * device language and shows the server's reply message in a dialog.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.SlidingTabLayout;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.ResultModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginSignUpActivity extends AppCompatActivity {
    private Context context;
    /**
     * Set in onCreate; fragments reach it through this static, so it points at the views of the
     * most recently created instance.
     */
    public static SmoothProgressBar loading;
    private Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The language is captured once here and reused for the forgot-password request.
        locale =getResources().getConfiguration().locale;
        setContentView(R.layout.activity_login_sign_up);
        loading = (SmoothProgressBar) findViewById(R.id.loading);
        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        final int MAX_FRAGMENT_TO_DESTROY = 2;
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate the forms.
        mPager.setOffscreenPageLimit(MAX_FRAGMENT_TO_DESTROY);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab uses the same indicator color.
                return getResources().getColor(R.color.primary);
            }
        });
        tabs.setViewPager(mPager);
    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // There are two tabs: position 0 is login and 1 is register; getItem maps any position
            // other than 1 to login.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1)
                return RegisterFragment.getInstance();
            else
                return LoginFragment.getInstance();

        }

        @Override
        public CharSequence getPageTitle(int position) {
            String name = "";
            // Positions are shifted by one to match the case labels; any other position gets an
            // empty title.
            switch (position + 1) {
                case 1:
                    name = context.getString(R.string.login);
                    break;
                case 2:
                    name = context.getString(R.string.register);
                    break;

            }
            return name;
        }
    }

    /**
     * Assigned in onCreate and wired to the pager there.
     */
    SlidingTabLayout tabs;

    /**
     * Takes a View, the signature a layout click handler needs.
     */
    public void forgotPassword(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AppCompatEditText text = new AppCompatEditText(context);
        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        text.setHint(getString(R.string.email));
        builder.setTitle(getString(R.string.forgot_your_password))
                .setView(text, 20, 0, 20, 0);
        builder.setMessage(getString(R.string.please_insert_email));
        builder.setPositiveButton(getString(R.string.send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                // Checks run in order: empty input asks for an email, an invalid one shows
                // email_not_valid, and only a valid address reaches the API.
                if (text.getText().toString().length() > 0) {
                    if (Util.isEmailValid(text.getText().toString())) {
                        loading.setVisibility(View.VISIBLE);
                        ApiClient.getJKTApiClient().forgotPassword(text.getText().toString(), locale.getLanguage(), new Callback<ResultModel>() {
                            @Override
                            public void success(ResultModel resultModel, Response response) {
                                loading.setVisibility(View.GONE);

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // The reply's message is shown as it comes; its result field is
                                // not checked here.
                                builder.setTitle(getString(R.string.information)).setMessage(resultModel.getMessage());
                                builder.setPositiveButton(getString(R.string.oke), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                // Showing a dialog after its activity has gone throws an
                                // exception, and the try keeps a late reply from crashing.
                                try {
                                    builder.show();
                                } catch (Exception e) {
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                loading.setVisibility(View.GONE);
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Toast.makeText(context, getString(R.string.email_not_valid), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.please_insert_email), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancel only dismisses the dialog.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {

            }
        });
        builder.create().show();
    }

}
