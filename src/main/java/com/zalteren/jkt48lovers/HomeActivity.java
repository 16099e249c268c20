/*
 * Runs the main screen: a navigation drawer of sections, a second drawer holding the notification
 * fragment, and a container that shows one section fragment at a time. Choosing a drawer item only
 * records its id. The switch happens in onDrawerClosed, which swaps the fragment, sets the title,
 * logs an Answers event and resets the FAB, the search action and the banner margin. Interstitials
 * and banners are set up only when Util.isDateAdsClickSame returns false, and opening any banner
 * hides them all and saves the click date. Static fields share this activity's views and
 * interstitials with other classes, so they hold whatever the latest onCreate assigned.
 */
package com.zalteren.jkt48lovers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalteren.jkt48lovers.Utils.ScrollAwareFABBehavior;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.model.User;
import com.parse.ParseInstallation;

public class HomeActivity extends AppCompatActivity {
    /**
     * These static view references are overwritten by every onCreate, so after re-creation they
     * point at the newest activity's layout.
     */
    public static CoordinatorLayout coordinatorLayout;
    /**
     * Stays null until onCreateOptionsMenu runs; onDrawerClosed and the inbox action call findItem
     * on it and rely on the options menu already existing.
     */
    public static Menu menu;
    public static FloatingActionButton fab;
    /**
     * Created only in onCreate when the ad-date check passes; requestNewAds dereferences it
     * without a check, while showAds tolerates null.
     */
    public static InterstitialAd mInterstitialAd;
    private DrawerLayout mDrawerLayout;
    private Context context;
    private AdView mAdView, mAdViewMenu;
    /**
     * True only while the lyric section is chosen; onCreateOptionsMenu reads it so the search
     * action keeps the right visibility when the menu is rebuilt.
     */
    private boolean lirik = false;
    private Fragment mContent;
    /**
     * Id of the last drawer item tapped; -1 means none yet, which the posisiMenu > 0 check in
     * onDrawerClosed skips because generated resource ids are positive.
     */
    private int posisiMenu = -1;
    /**
     * Id of the item onDrawerClosed last acted on; when it equals posisiMenu, closing the drawer
     * changes nothing.
     */
    private int posisiLama = -1;
    public static AppBarLayout appBarLayout;

    /**
     * Builds a request tagged with a test device and starts loading; called once in onCreate and
     * again after every close, so a fresh ad is loading before the next showAds.
     */
    public static void requestNewAds() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("18AEF968857234551FAA915986ABC660").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing if the interstitial was never created or has not finished loading, so an early
     * tap shows no ad rather than waiting.
     */
    public static void showAds() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Has the View-argument signature Android requires for a handler named in a layout onClick
     * attribute; the body is empty.
     */
    public void doNothing(View v) {

    }

    @Override
    public void onBackPressed() {
        // The start drawer holds navigation and the end drawer holds notifications; back closes
        // whichever is open and only leaves the activity when both are closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START) || mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    //video
    public static InterstitialAd mInterstitialAdVideo;

    /**
     * Assumes mInterstitialAdVideo was created; it is only created when the ad-date check in
     * onCreate passes.
     */
    public static void requestNewAdsVideo() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("18AEF968857234551FAA915986ABC660").build();
        mInterstitialAdVideo.loadAd(adRequest);
    }

    /**
     * Same guard as showAds: a null or still-loading ad is skipped silently.
     */
    public static void showAdsVideo() {
        if (mInterstitialAdVideo != null && mInterstitialAdVideo.isLoaded()) {
            mInterstitialAdVideo.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        // An empty stored confirmation means the wallpaper dialog was never offered; the marker is
        // saved straight away, so the dialog appears only once even if it is dismissed without an
        // answer.
        if (Util.getWallpaperConfirm(Util.getPreferences(context)).length() == 0) {
            showConfirmWallpaper();
            Util.saveWallpaperConfirm(Util.getPreferences(context), "sudah");
        }
        // When the date check is true, no interstitial is created here and the static field keeps
        // its previous value.
        if (!Util.isDateAdsClickSame(Util.getPreferences(context), context)) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_imageview));
            // Reloading on close keeps one ad ready for the next showAds call.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    requestNewAds();
                }
            });
            requestNewAds();
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.content);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Header views are captured here and refilled from the stored login each time the drawer
        // opens.
        TextView namaTextView = (TextView) findViewById(R.id.nameTextView);
        TextView emailTextView = (TextView) findViewById(R.id.emailTextView);
        ImageView imageView = (ImageView) findViewById(R.id.photo);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_navigation_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Any exception while reading the stored user or loading the photo is swallowed,
                // and the header keeps its previous text and image.
                try {
                    User user = Util.getLogin(Util.getPreferences(context));
                    namaTextView.setText(user.getName());
                    emailTextView.setText(user.getEmail());
                    Glide.with(context).load(user.getPhoto_profile()).asBitmap().into(imageView);
                } catch (Exception e) {
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // The app bar behavior is fetched up front so the tweet, video and about cases can
                // reset the app bar before their fragment appears.
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout
                        .getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                if (posisiMenu > 0) {
                    // posisiLama is updated before the switch, so choosing an action item such as
                    // search, wallpaper or logout twice in a row without another item in between
                    // runs it only the first time.
                    if (posisiMenu != posisiLama) {
                        // Defaults for every new section: FAB hidden and held hidden by
                        // ScrollAwareFABBehavior.hide, search hidden, lirik off and banner margin
                        // zero; individual cases then override what they need.
                        ScrollAwareFABBehavior.hide = true;
                        fab.setVisibility(View.GONE);
                        menu.findItem(R.id.search).setVisible(false);
                        lirik = false;

                        posisiLama = posisiMenu;
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                        param.setMargins(0, 0, 0, 0);
                        mAdView.setLayoutParams(param);
                        // Converts 55dp to pixels for the tweet screen's banner bottom margin; at
                        // a density of 2.0 this gives 110 px.
                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
                        switch (posisiMenu) {
                            case R.id.menu_home:
                                Answers.getInstance().logCustom(new CustomEvent("Home"));
                                setTitle(context.getString(R.string.app_name));
                                mContent = HomeFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "home").commit();
                                break;
                            case R.id.menu_timeline:
                                Answers.getInstance().logCustom(new CustomEvent("Timeline"));
                                setTitle(R.string.timeline);
                                mContent = TimelineFragment.getInstance("", "");
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "timeline").commit();
                                break;
                            case R.id.menu_tweet:
                                // Sets the app bar offset back to 0 and then feeds a one-pixel
                                // nested pre-scroll through the behavior; the video and about
                                // cases repeat this.
                                if (behavior != null) {
                                    behavior.setTopAndBottomOffset(0);
                                    behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, 1, new int[2]);
                                }
                                // The interstitial is shown only on this section, behind the same
                                // date check that created it.
                                if (!Util.isDateAdsClickSame(Util.getPreferences(context), context)) {
                                    showAds();
                                }
                                Answers.getInstance().logCustom(new CustomEvent("Tweet"));
                                // The param object was zeroed above; giving it a bottom margin of
                                // px here lifts the banner only while the tweet fragment is shown.
                                param.setMargins(0, 0, 0, px);
                                mAdView.setLayoutParams(param);
                                setTitle(R.string.timeline);
                                mContent = TweetFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "tweet").commit();
                                break;
                            case R.id.menu_games:
                                Answers.getInstance().logCustom(new CustomEvent("Games"));
                                setTitle(getResources().getString(R.string.games));
                                mContent = GamesFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "games").commit();
                                break;
                            case R.id.menu_wotapedia:
                                Answers.getInstance().logCustom(new CustomEvent("Wotapedia"));
                                setTitle(R.string.wota_pedia);
                                mContent = WotaPediaFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "wotapedia").commit();
                                break;
                            case R.id.menu_member:
                                Answers.getInstance().logCustom(new CustomEvent("JKT48 Member"));
                                setTitle(R.string.jkt48_members);
                                mContent = MemberFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "member").commit();
                                break;
                            case R.id.menu_fanbase:
                                Answers.getInstance().logCustom(new CustomEvent("Fanbase"));
                                setTitle(getResources().getString(R.string.fan_base));
                                mContent = FanBaseFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "fanbase").commit();
                                break;
                            case R.id.menu_aboutJKT48:
                                Answers.getInstance().logCustom(new CustomEvent("About JKT48"));
                                setTitle(R.string.about_jkt48);
                                mContent = AboutJKTFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "aboutJKT48").commit();
                                break;
                            case R.id.menu_discography:
                                Answers.getInstance().logCustom(new CustomEvent("Discography"));
                                setTitle(R.string.discography);
                                mContent = DiscographyFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "disco").commit();
                                break;
                            case R.id.menu_newsgossip:
                                Answers.getInstance().logCustom(new CustomEvent("News & Gossip"));
                                // News and schedule use the helpers that onCreate also calls for
                                // notification intents, so both paths set the same title and tag.
                                showNews();
                                break;
                            case R.id.menu_video:
                                Answers.getInstance().logCustom(new CustomEvent("Video"));
                                if (behavior != null) {
                                    behavior.setTopAndBottomOffset(0);
                                    behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, 1, new int[2]);
                                }
                                setTitle(R.string.videos);
                                mContent = VideosFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "video").commit();
                                break;
                            case R.id.menu_lyric:
                                Answers.getInstance().logCustom(new CustomEvent("Lyric & Song"));
                                // Runs after the default reset, so the search action becomes
                                // visible and lirik keeps it visible if the menu is rebuilt.
                                menu.findItem(R.id.search).setVisible(true);
                                lirik = true;
                                setTitle(R.string.lyrics_song);
                                mContent = LirikFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "lirik").commit();
                                break;
                            case R.id.menu_schedule:
                                Answers.getInstance().logCustom(new CustomEvent("Schedule"));
                                showJadwal();
                                break;
                            case R.id.menu_profile:
                                Answers.getInstance().logCustom(new CustomEvent("My Account"));
                                setTitle(R.string.my_account);
                                mContent = ProfileFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "akun").commit();
                                break;
                            case R.id.menu_about:
                                Answers.getInstance().logCustom(new CustomEvent("About App"));
                                if (behavior != null) {
                                    behavior.setTopAndBottomOffset(0);
                                    behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, 1, new int[2]);
                                }
                                setTitle(context.getString(R.string.about));
                                mContent = AboutFragment.getInstance();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "about").commit();
                                break;
                            // Opens a separate activity; the container fragment and title stay as
                            // they were.
                            case R.id.menu_search:
                                Answers.getInstance().logCustom(new CustomEvent("Search Friend"));
                                Intent intent = new Intent(context, SearchUserActivity.class);
                                intent.putExtra("type", "search");
                                startActivity(intent);
                                break;
                            case R.id.menu_wallpaper:
                                // Reopens the first-launch wallpaper dialog, which logs its own
                                // Answers event.
                                showConfirmWallpaper();
                                break;
                            case R.id.menu_logout:
                                Answers.getInstance().logCustom(new CustomEvent("Logout"));
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(context.getString(R.string.confirmation));
                                builder.setMessage(context.getString(R.string.are_you_sure));
                                builder.setPositiveButton(context.getString(R.string.oke), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Logout cancels all notifications, blanks user_id
                                                // on the Parse installation in a background save
                                                // that is not awaited, and wipes preferences, then
                                                // starts the intro and finishes so back cannot
                                                // return here.
                                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                notificationManager.cancelAll();
                                                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                                                installation.put("user_id", "");
                                                installation.saveInBackground();
                                                lirik = false;
                                                Util.removeAll(Util.getPreferences(context));
                                                Intent intent = new Intent(context, IntroActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                );
                                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }
                                );
                                AlertDialog ad = builder.create();
                                ad.show();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Set item in checked state
                menuItem.setChecked(true);
                // Clears lirik at tap time; the section change itself waits for onDrawerClosed,
                // which closeDrawers triggers.
                lirik = false;
                posisiMenu = menuItem.getItemId();
                mDrawerLayout.closeDrawers();
                return true;
            }
        });

        // Restores the fragment saved under the key "mContent", which the fragment manager shows
        // again, falling back to HomeFragment, committed under the tag "home".
        if (savedInstanceState != null) {
            // When a fragment is restored here mContent is non-null, so the Home replacement below
            // is skipped and the restored screen stays.
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        if (mContent == null) {
            mContent = HomeFragment.getInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "home").commit();
        }
        // Fills the end drawer's container on every onCreate, including re-creation.
        getSupportFragmentManager().beginTransaction().replace(R.id.notification, NotificationFragment.getInstance(), "notification").commit();
        mAdViewMenu = (AdView) findViewById(R.id.ad_view_menu);
        mAdView = (AdView) findViewById(R.id.ad_view);
        // Same date check as the interstitial: when it passes, banners load and the video
        // interstitial is set up, and otherwise both banners are hidden.
        if (!Util.isDateAdsClickSame(Util.getPreferences(context), context)) {
            AdRequest adRequestMenu = new AdRequest.Builder().addTestDevice("18AEF968857234551FAA915986ABC660").build();
            mAdViewMenu.loadAd(adRequestMenu);
            // Shared by both banners: opening either one destroys and hides them and
            // NotificationFragment's static banner, then saves the date for later checks by
            // Util.isDateAdsClickSame. It assumes NotificationFragment.mAdView has been assigned
            // by then.
            AdListener closeAds = new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    mAdViewMenu.destroy();
                    mAdViewMenu.setVisibility(View.GONE);
                    mAdView.destroy();
                    mAdView.setVisibility(View.GONE);
                    NotificationFragment.mAdView.destroy();
                    NotificationFragment.mAdView.setVisibility(View.GONE);
                    Util.saveDateAdsClick(Util.getPreferences(context), context);
                }
            };
            mAdViewMenu.setAdListener(closeAds);
            mAdView.setAdListener(closeAds);

            //video
            mInterstitialAdVideo = new InterstitialAd(this);
            mInterstitialAdVideo.setAdUnitId(getString(R.string.banner_ad_unit_video));
            mInterstitialAdVideo.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    requestNewAdsVideo();
                }
            });
            requestNewAdsVideo();
            // The main banner is loaded only after its listener is attached, so an ad opened at
            // once still runs closeAds.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("18AEF968857234551FAA915986ABC660").build();
            mAdView.loadAd(adRequest);
        } else {
            mAdViewMenu.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }
        try {
            // getStringExtra returns null when the launching intent has no "type" extra; the
            // equals call then throws and the catch ignores it, so a plain launch keeps the Home
            // screen.
            if (getIntent().getStringExtra("type").equals("schedule")) {
                showJadwal();
            } else if (getIntent().getStringExtra("type").equals("news")) {
                showNews();
            } else if (getIntent().getStringExtra("type").equals("info")) {
                // The "info" extra is passed on unchanged to InfoActivity.
                Intent intent = new Intent(context, InfoActivity.class);
                intent.putExtra("info", getIntent().getStringExtra("info"));
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Swaps in the schedule fragment without touching posisiLama, the FAB, lirik or the banner
     * margin.
     */
    private void showJadwal() {
        setTitle(R.string.schedule);
        mContent = JadwalFragment.getInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "jadwal").commit();
    }

    private void showNews() {
        setTitle(R.string.news_gossip);
        mContent = NewsGossipFragment.getInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "news").commit();
    }

    /**
     * Home opens the navigation drawer and returns at once; the other handled items break out and
     * still fall through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;

            case R.id.search:
                Answers.getInstance().logCustom(new CustomEvent("Search Lyric"));
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final AppCompatEditText text = new AppCompatEditText(context);
                text.setInputType(InputType.TYPE_CLASS_TEXT);
                text.setHint(context.getString(R.string.search));
                builder.setTitle(getString(R.string.search))
                        .setView(text);
                builder.setPositiveButton(context.getString(R.string.search), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text is passed as the "search" extra without checks, so an
                        // empty query is also sent.
                        Intent intent = new Intent(context, SearchLyricsActivity.class);
                        intent.putExtra("search", text.getText().toString());
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;

            case R.id.inbox:
                Answers.getInstance().logCustom(new CustomEvent("Message"));
                // Puts back the plain chat icon before opening the inbox.
                menu.findItem(R.id.inbox).setIcon(R.drawable.ic_chat);
                Intent intent = new Intent(context, InboxActivity.class);
                startActivity(intent);
                break;

            case R.id.notif:
                Answers.getInstance().logCustom(new CustomEvent("Notification"));
                // Opens the drawer whose content view is the notification container, the end
                // drawer that onBackPressed also closes.
                mDrawerLayout.openDrawer(findViewById(R.id.notification));
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        this.menu = menu;
        if (lirik) {
            menu.findItem(R.id.search).setVisible(true);
        } else {
            menu.findItem(R.id.search).setVisible(false);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 22 with result code 22 is handled; it shows the timeline fragment
        // without changing the title or posisiLama.
        switch (requestCode) {
            case 22:
                if (resultCode == 22) {
                    mContent = TimelineFragment.getInstance("", "");
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, mContent, "timeline").commit();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Banners may have been destroyed by closeAds already; both are destroyed again here,
        // before super.onDestroy.
        if (mAdViewMenu != null) {
            mAdViewMenu.destroy();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Keeps the screen on show under the key that onCreate restores, for example across a rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banners follow the activity lifecycle; the null checks guard against pause or resume
        // before onCreate has looked them up.
        if (mAdViewMenu != null) {
            mAdViewMenu.resume();
        }
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdViewMenu != null) {
            mAdViewMenu.pause();
        }
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Saves "ya" or "tidak" according to the button; dismissing the dialog another way stores
     * nothing, while onCreate has already marked it as shown.
     */
    private void showConfirmWallpaper() {
        Answers.getInstance().logCustom(new CustomEvent("Wallpaper"));
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage(getString(R.string.subscribe_wallpaper));
        builder1.setPositiveButton(
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Util.saveWallpaper(Util.getPreferences(context), "ya");
                    }
                });

        builder1.setNegativeButton(
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Util.saveWallpaper(Util.getPreferences(context), "tidak");
                    }
                });
        builder1.show();
    }
}
