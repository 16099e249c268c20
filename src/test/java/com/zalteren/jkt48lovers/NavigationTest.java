/*
 * Robolectric tests that drive HomeActivity through drawer navigation, the notification panel and
 * its paging, push messages, the wallpaper question, the member card picture, ad banners and the
 * tweet list. setUp starts the test server through TestSupport, clears the captured wallpaper and
 * saves a login. Some tests then restart the server with edited data before launching. The helpers
 * share the home field, so an activity must be launched before choose, settleDrawer or shownTag.
 * Simulated time moves only when a helper idles the main looper, so drawer slides and delayed work
 * happen only inside those calls.
 */
package com.zalteren.jkt48lovers;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Like;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Application context, used for broadcasts, preferences and the notification and download
     * services.
     */
    private Context app;
    /**
     * The activity under test, replaced by every launch; all helpers that find views go through
     * it.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Static capture that the wallpaper assertions poll, so each test starts with no wallpaper
        // set.
        WallpaperManagerShadow.wallpaper = null;
        TestSupport.saveLogin(app);
    }

    /** Starts HomeActivity and runs frames until its toolbar menu is built. */
    private HomeActivity startHome(Intent intent) {
        // Cleared so the loop below waits for this launch's menu rather than one built by an
        // earlier launch in the same test.
        HomeActivity.menu = null;
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Steps the looper one 16 ms frame at a time until HomeActivity has published its toolbar
        // menu.
        while (HomeActivity.menu == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return home;
    }

    /** Runs the drawer's slide to its end, frame by frame, as drawing the screen does. */
    private DrawerLayout settleDrawer() {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        // Sixty 16 ms frames are about 960 ms of simulated time, enough for an open or close slide
        // to finish.
        for (int i = 0; i < 60; i++) {
            // Nothing draws the view here, so the drawer's animation advances only through this
            // explicit call.
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return drawer;
    }

    /** Picks a drawer entry as a tap does, then lets the drawer close. */
    private void choose(int id) {
        ((DrawerLayout) home.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        // The screen switch is checked only after this, so the drawer must be fully closed by
        // then.
        assertFalse(settleDrawer().isDrawerVisible(GravityCompat.START));
    }

    private String shownTag() {
        // Throws a NullPointerException if the container holds no fragment.
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getTag();
    }

    private static int iconOf(MenuItem item) {
        // Returns the drawable resource the icon was inflated from, so tests can compare it with
        // R.drawable ids.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /** Delivers a push as Parse does. */
    private void push(String json) {
        // setPackage limits delivery to this app's receivers, and the JSON travels in the
        // "com.parse.Data" extra.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", json));
        // Runs the receiver, so any notification is already posted when push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The screen a posted notification opens. */
    private Intent opens(int id) {
        // Each push type is read back under a fixed id, for example schedule 1, news 2, info 3,
        // other types 0 and wallpaper 4.
        Notification notification = shadowOf(notifications()).getNotification(id);
        assertNotNull("no notification " + id, notification);
        // Returns the intent saved inside the notification's PendingIntent, which the tests can
        // launch directly.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Walks every drawer entry. It checks that picking the entry already shown keeps the same
     * fragment, and that the search entry starts an activity once but not on a repeated pick.
     */
    @Test
    public void everyDrawerEntryOpensItsScreenAfterTheDrawerClosesAndTheSameEntryTwiceDoesNothing() {
        startHome(new Intent());
        // Each row holds the menu id, the tag of the fragment expected in the container and the
        // expected activity title. menu_home comes last, so the later pick of home repeats the
        // shown entry.
        Object[][] entries = {
                {R.id.menu_timeline, "timeline", "Timeline"}, {R.id.menu_tweet, "tweet", "Tweet"},
                {R.id.menu_newsgossip, "news", "News & Gossip"}, {R.id.menu_video, "video", "Videos"},
                {R.id.menu_lyric, "lirik", "Lyrics & Songs"}, {R.id.menu_schedule, "jadwal", "Schedule"},
                {R.id.menu_wotapedia, "wotapedia", "WotaPedia"}, {R.id.menu_games, "games", "Games"},
                {R.id.menu_discography, "disco", "Discography"}, {R.id.menu_member, "member", "JKT48 Members"},
                {R.id.menu_fanbase, "fanbase", "Fan Base"}, {R.id.menu_aboutJKT48, "aboutJKT48", "About JKT48"},
                {R.id.menu_profile, "akun", "My Account"}, {R.id.menu_about, "about", "About"},
                {R.id.menu_home, "home", "JKT48 Lovers"}};
        for (Object[] entry : entries) {
            choose((Integer) entry[0]);
            assertEquals(entry[1], shownTag());
            assertEquals(entry[2], home.getTitle().toString());
            // only the lyrics screen offers the lyric search
            assertEquals(entry[1].equals("lirik"), HomeActivity.menu.findItem(R.id.search).isVisible());
        }
        Object shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        choose(R.id.menu_home);
        // Re-picking the shown entry must leave the very same fragment instance in place.
        assertSame(shown, home.getSupportFragmentManager().findFragmentById(R.id.container));

        choose(R.id.menu_search);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("search", search.getStringExtra("type"));
        choose(R.id.menu_search);
        // A second pick of search in a row starts nothing further.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Builds 17 notifications so the panel needs two pages, then checks row clicks, paging and a
     * reload that races with the cached page.
     */
    @Test
    public void notificationPanelOpensFromTheToolbarShowsPagesAndRowsOpenThePostOrTheProfile() {
        JsonObject data = TestSupport.data();
        JsonArray notifs = data.getAsJsonArray("notifications");
        // Sixteen copies of the first notification, with ids 2 to 17, plus the original make 17 in
        // total. With a 15-row first page, page 2 then holds 2 rows.
        for (int i = 2; i <= 17; i++) {
            JsonObject n = notifs.get(0).getAsJsonObject().deepCopy();
            n.addProperty("notif_id", String.valueOf(i));
            n.addProperty("content", "Pemberitahuan " + i);
            notifs.add(n);
        }
        TestSupport.startServer(data);
        startHome(new Intent());
        // The notification toolbar item opens the end-side drawer.
        shadowOf(home).clickMenuItem(R.id.notif);
        assertTrue(settleDrawer().isDrawerOpen(GravityCompat.END));

        RecyclerView list = (RecyclerView) home.findViewById(R.id.notification).findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        // Lays the rows out, since findViewHolderForAdapterPosition returns null for a row not yet
        // laid out.
        settleDrawer();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Row 0 shows the highest copy, 17, so the list shows the newest first.
        assertEquals("Pemberitahuan 17", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        // The copies keep the original's post id and author, so every row opens post "3" and user
        // "3".
        row.itemView.performClick();
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(TimelineDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("3", post.getStringExtra("postID"));
        row.itemView.findViewById(R.id.image).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("userID"));
        assertEquals("Budi Wota", profile.getStringExtra("name"));

        // a full first page: scrolling to its end fetches page 2, appended
        list.smoothScrollToPosition(14);
        // Runs the frames that carry out the smooth scroll, which reaches the end of the list and
        // requests page 2.
        settleDrawer();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 17);

        // a reload shows the cached page, whose end is reached before the fresh page is in: that page alone
        TestSupport.whileServerWaits(() -> {
            // The "notif" broadcast reloads the panel. Inside this block it first shows the cached
            // first page of 15.
            app.sendBroadcast(new Intent("notif"));
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 15);
            TestSupport.scrollToEnd(list);
        });
        RecyclerView.Adapter cached = list.getAdapter();
        // Waits until the fresh response either replaces the adapter or changes the cached one.
        TestSupport.waitFor(() -> list.getAdapter() != cached || cached.getItemCount() != 15);
        // The fresh load shows its first page alone, 15 rows, and not the 17 reached before.
        assertEquals(15, list.getAdapter().getItemCount());
        TestSupport.scrollToEnd(list);
        // Scrolling the fresh list to its end fetches page 2 again: 15 + 2 = 17.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 17);

        // Back closes the open notification drawer.
        home.onBackPressed();
        assertFalse(settleDrawer().isDrawerVisible(GravityCompat.END));
    }

    @Test
    public void theScreenOnShowStaysAfterARotation() {
        // Launched without startHome, so this test does not wait for the toolbar menu; it only
        // needs the drawer and container.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        choose(R.id.menu_wotapedia);
        // Recreating the activity is how a rotation is simulated. The new instance must come back
        // with the WotaPedia fragment it had.
        controller.recreate();
        home = controller.get();
        // Lets the restored fragment attach before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WotaPediaFragment);
    }

    /**
     * A like by another user, followed by its push, grows the panel from one row to two. The push
     * opens the post, whose picture is then set as wallpaper.
     */
    @Test
    public void notificationPushOpensThePostAndItsBroadcastReloadsThePanel() {
        startHome(new Intent());
        RecyclerView list = (RecyclerView) home.findViewById(R.id.notification).findViewById(R.id.list);
        // The default data holds one notification.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // user 2 likes user 1's post: the server notes it, and the push follows
        boolean[] liked = new boolean[1];
        // A one-element array lets the anonymous callback set a flag that the wait below reads.
        ApiClient.getJKTApiClient().postLike("token-2", "en", "timeline", "3", new Callback<Like>() {
            @Override
            public void success(Like like, Response response) {
                liked[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        // The push is sent only after the server has recorded the like, so the panel reload finds
        // the second notification.
        TestSupport.waitFor(() -> liked[0]);
        push("{\"type\":\"notification\",\"post_id\":\"3\",\"title\":\"JKT48 Lovers\",\"alert\":\"Admin Fan Club likes your post\"}");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // the new one is unread: the toolbar's notification icon turns active
        assertEquals(R.drawable.ic_notifications_active, iconOf(HomeActivity.menu.findItem(R.id.notif)));

        // The notification push is read back under id 3, with the push's alert as its text.
        Notification notification = shadowOf(notifications()).getNotification(3);
        assertEquals("Admin Fan Club likes your post", shadowOf(notification).getContentText());
        Intent post = opens(3);
        assertEquals(TimelineDetailActivity.class.getName(), post.getComponent().getClassName());
        TimelineDetailActivity detail = Robolectric.buildActivity(TimelineDetailActivity.class, post).setup().get();
        TestSupport.waitFor(() -> TestSupport.texts(detail.getWindow().getDecorView()).stream()
                .anyMatch(text -> text.startsWith("Oshi saya paling keren")));

        // its picture set as wallpaper, from the picture's options
        detail.findViewById(R.id.image).performClick();
        // Item 1 of the picture's options dialog is the wallpaper option.
        latestDialog().getListView().performItemClick(null, 1, 0);
        TestSupport.waitFor(() -> WallpaperManagerShadow.wallpaper != null);
    }

    /**
     * Checks the message notification's target, that a push for the open chat is not posted, that
     * a push for another chat is, and that opening the inbox resets its icon.
     */
    @Test
    public void messagePushOpensTheChatIsNotPostedWhileThatChatIsOpenAndMarksTheInbox() {
        startHome(new Intent());
        // Chat push template; the list id is filled in per push, and list 1 is opened while lists
        // 1 and 2 are pushed.
        String message = "{\"type\":\"message\",\"tipe\":1,\"is_owner\":1,\"list_id\":\"%s\",\"user_name\":\"Budi Wota\","
                + "\"title\":\"Budi Wota\",\"alert\":\"Halo\"}";
        push(String.format(message, "1"));
        Intent chat = opens(1);
        assertEquals(PesanActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("listID"));
        assertEquals("Budi Wota", chat.getStringExtra("nama"));
        // An unread message switches the inbox toolbar icon to its active form.
        assertEquals(R.drawable.ic_chat_active, iconOf(HomeActivity.menu.findItem(R.id.inbox)));

        ActivityController<PesanActivity> open = Robolectric.buildActivity(PesanActivity.class, chat).setup();
        // Clears earlier notifications so the size checks below count only new posts.
        notifications().cancelAll();
        push(String.format(message, "1"));
        // Chat 1 is open, so its push posts nothing.
        assertEquals(0, shadowOf(notifications()).size());
        // A push for chat 2 still posts, under the message id 1 read earlier.
        push(String.format(message, "2"));
        assertNotNull(shadowOf(notifications()).getNotification(2));
        // Closes the chat so it no longer counts as open.
        open.pause().stop().destroy();

        shadowOf(home).clickMenuItem(R.id.inbox);
        assertEquals(InboxActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening the inbox resets its toolbar icon to the plain form.
        assertEquals(R.drawable.ic_chat, iconOf(HomeActivity.menu.findItem(R.id.inbox)));
    }

    @Test
    public void scheduleNewsInfoAndOtherPushesOpenHomeOnTheirScreenAndAnUnreadablePushIsDropped() {
        // Each push is sent with no activity running. Home is then launched from the
        // notification's own intent, as a tap would do.
        push("{\"type\":\"schedule\",\"title\":\"Jadwal\",\"alert\":\"Jadwal baru\"}");
        startHome(opens(1));
        assertEquals("jadwal", shownTag());
        assertEquals("Schedule", home.getTitle().toString());

        push("{\"type\":\"news\",\"title\":\"Berita\",\"alert\":\"Berita baru\"}");
        startHome(opens(2));
        assertEquals("news", shownTag());

        push("{\"type\":\"info\",\"title\":\"Info\",\"alert\":\"Info baru\",\"info\":\"Teater libur hari ini\"}");
        startHome(opens(3));
        // An info push opens home, which goes on to start InfoActivity with the push's text.
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        InfoActivity infoActivity = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        assertEquals("Teater libur hari ini", ((TextView) infoActivity.findViewById(R.id.info)).getText().toString());
        // a second info push, while the first is still there, opens its own text
        push("{\"type\":\"info\",\"title\":\"Info\",\"alert\":\"Info baru\",\"info\":\"Teater buka lagi\"}");
        // The notification at id 3 now carries the second text, not the first.
        assertEquals("Teater buka lagi", opens(3).getStringExtra("info"));

        push("{\"type\":\"promo\",\"title\":\"Promo\",\"alert\":\"Promo baru\"}");
        // A type with no screen of its own is posted under id 0, opens home on the home fragment
        // and starts nothing else.
        startHome(opens(0));
        assertEquals("home", shownTag());
        assertNull(shadowOf(home).getNextStartedActivity());

        // From here on, each of the three malformed pushes must post nothing: one is not JSON, one
        // has no type, and one has a non-numeric post id.
        notifications().cancelAll();
        push("bukan json");
        push("{\"title\":\"tanpa tipe\"}");
        push("{\"type\":\"notification\",\"post_id\":\"bukan angka\"}");
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void wallpaperQuestionIsAskedOnceAndFromTheDrawerAndTheAnswerDecidesWallpaperPushes() {
        // The wallpaper push points at a picture served by the test server.
        String wallpaper = "{\"type\":\"wallpaper\",\"title\":\"Wallpaper\",\"alert\":\"Wallpaper baru\",\"url\":\""
                + TestSupport.startServer().url() + "/files/cover.png\"}";
        startHome(new Intent());
        // The first launch asks whether to receive wallpapers.
        assertEquals(app.getString(R.string.subscribe_wallpaper),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A "no" answer is stored as "tidak".
        assertEquals("tidak", Util.getWallpaper(Util.getPreferences(app)));
        push(wallpaper);
        // A full simulated second passes, yet the push neither posts nor sets a wallpaper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(WallpaperManagerShadow.wallpaper);

        int asked = ShadowDialog.getShownDialogs().size();
        startHome(new Intent());
        // A second launch asks no further question, since the answer is stored.
        assertEquals(asked, ShadowDialog.getShownDialogs().size());
        // The drawer's wallpaper entry asks again on demand.
        choose(R.id.menu_wallpaper);
        assertEquals(asked + 1, ShadowDialog.getShownDialogs().size());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A "yes" answer is stored as "ya".
        assertEquals("ya", Util.getWallpaper(Util.getPreferences(app)));

        push(wallpaper);
        // After a "yes" the wallpaper push posts under id 4, opening HomeActivity, and sets the
        // wallpaper.
        assertEquals(HomeActivity.class.getName(), opens(4).getComponent().getClassName());
        TestSupport.waitFor(() -> WallpaperManagerShadow.wallpaper != null);
    }

    @Test
    public void membercardImageIsViewedZoomableDownloadedAndShared() throws Exception {
        startHome(new Intent());
        choose(R.id.menu_profile);
        // Waits until the account screen has loaded the profile, shown by its email address.
        TestSupport.waitFor(() -> TestSupport.texts(home.findViewById(R.id.container)).contains("tes@example.com"));
        String url = TestSupport.startServer().url() + "/files/membercard.png";

        AccountFragment.photo.performClick();
        // Option 0 views the picture, passing its URL to ImageViewActivity.
        latestDialog().getListView().performItemClick(null, 0, 0);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(url, view.getStringExtra("url"));
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, view).setup().get();
        // The progress bar is hidden once the image has loaded.
        TestSupport.waitFor(() -> viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // A MATRIX scale type is what lets the viewer zoom and pan the image.
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) viewer.findViewById(R.id.image)).getScaleType());

        AccountFragment.photo.performClick();
        // Option 1 queues exactly one DownloadManager request for the same URL, saved as
        // Pictures/Membercard.jpg.
        latestDialog().getListView().performItemClick(null, 1, 0);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Pictures/Membercard.jpg"));

        TestSupport.click(home.findViewById(R.id.container), "Share");
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the actual share intent is wrapped in its
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must point at a file that decodes as a bitmap.
        assertNotNull(BitmapFactory.decodeFile(image.getPath()));
    }

    @Test
    public void anOpenedBannerHidesEveryBannerForTheRestOfTheDayAndTheyComeBackTheNextDay() {
        Util.getPreferences(app).edit().putString("wallpaper_confirm", "sudah").commit();
        startHome(new Intent());
        AdView menuBanner = (AdView) home.findViewById(R.id.ad_view_menu);
        AdView banner = (AdView) home.findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, menuBanner.getVisibility());
        assertEquals(View.VISIBLE, NotificationFragment.mAdView.getVisibility());
        // Invoking the listener directly stands for the user opening the banner. All three banners
        // hide, and today is stored as the click date.
        menuBanner.getAdListener().onAdOpened();
        assertEquals(View.GONE, menuBanner.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, NotificationFragment.mAdView.getVisibility());
        assertTrue(Util.isDateAdsClickSame(Util.getPreferences(app), app));

        // Cleared so the next launch can show whether an interstitial is loaded again on the same
        // day.
        HomeActivity.mInterstitialAd = null;
        startHome(new Intent());
        assertEquals(View.GONE, home.findViewById(R.id.ad_view_menu).getVisibility());
        assertEquals(View.GONE, NotificationFragment.mAdView.getVisibility());
        assertNull(HomeActivity.mInterstitialAd);

        // 86,400,000 ms is 24 hours, so this is yesterday's date in the same yyyy-MM-dd form.
        // Storing it makes the click date differ from today.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        Util.getPreferences(app).edit().putString("date_ads_click", yesterday).commit();
        assertFalse(Util.isDateAdsClickSame(Util.getPreferences(app), app));
        startHome(new Intent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_view).getVisibility());
        // On a new day the banners show again and the interstitial is created again.
        assertNotNull(HomeActivity.mInterstitialAd);
    }

    @Test
    public void tweetEntryShowsTheIdolListOfSampleFanAccountNewestFirst() {
        // Adds a tweet under another slug, "lain", with id 2000. The expected list leaves it out,
        // so only the sample fan account's list is shown.
        JsonObject data = TestSupport.data();
        JsonObject other = data.getAsJsonArray("tweets").get(0).getAsJsonObject().deepCopy();
        other.addProperty("slug", "lain");
        other.addProperty("id", 2000);
        other.addProperty("text", "Dari daftar lain");
        data.getAsJsonArray("tweets").add(other);
        TestSupport.startServer(data);
        startHome(new Intent());
        choose(R.id.menu_tweet);
        ListView list = (ListView) home.findViewById(R.id.container).findViewById(R.id.list);
        // Waits for both the three adapter items and their three laid-out rows, since the texts
        // are read from the child views.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        assertEquals("Tweet", home.getTitle().toString());
        // Name, handle and text per row, in display order.
        assertEquals(java.util.Arrays.asList("Bunga", "@bunga_sample", "Terima kasih untuk dukungannya!",
                "Ayu", "@ayu_sample", "Tiket handshake sudah dibuka.",
                "Fan Club", "@SampleFanAccount", "Teater malam ini penuh!"), TestSupport.texts(list));
    }
}
