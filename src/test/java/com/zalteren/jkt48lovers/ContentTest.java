/*
 * Robolectric tests that drive the home feed, the news, gossip, video and lyrics screens and the
 * news detail against a local server started through TestSupport. Each test may first edit the
 * fixture JSON from TestSupport.data(). It then starts the server and launches HomeActivity
 * through startHome. It waits with TestSupport.waitFor until the asynchronous loads have drawn
 * their rows, clicks views, and checks either the next started Intent or the texts on screen. The
 * login stored in setUp lets every screen send a token. The tests read app statics such as
 * HomeActivity.menu and LirikFragment.lirikList directly.
 */
package com.zalteren.jkt48lovers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.model.Comment;
import com.zalteren.jkt48lovers.model.Lirik;
import com.zalteren.jkt48lovers.model.News;
import com.zalteren.jkt48lovers.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner simulates activities, views, toasts and the main looper on the JVM, so
 * the real activity classes run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Set by the latest startHome and read by shown() and the click checks. A test must call
     * startHome before it uses shown().
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // The IntroActivity is only created, not set up; it serves as a Context so the login lands
        // in preferences before any screen reads it.
        TestSupport.saveLogin(Robolectric.buildActivity(IntroActivity.class).get());
    }

    private HomeActivity startHome() {
        // Clears the static menu left by an earlier HomeActivity; without this the wait below
        // would pass at once on the old menu instead of waiting for this activity's options menu.
        HomeActivity.menu = null;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(() -> HomeActivity.menu != null);
        return home;
    }

    private List<String> shown() {
        // The ordering checks compare indexes in this list, so they depend on the texts coming
        // back in on-screen order.
        return TestSupport.texts(home.findViewById(R.id.container));
    }

    private Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // launches. If nothing was started, next is null and the check throws a
        // NullPointerException, which fails the test.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void homeFeedShowsEverySectionAndEachRowOpensItsScreen() {
        TestSupport.startServer();
        startHome();
        // The top-trend header is the last section checked below, so its presence is taken as the
        // whole feed having been drawn.
        TestSupport.waitFor(() -> shown().contains(home.getString(R.string.top_trend)));
        List<String> texts = shown();
        // Each section header is followed by the rows of that section, in the order the feed must
        // show them.
        String[] order = {home.getString(R.string.hot_gossip), "Rumor konser akhir tahun", "Member terlihat latihan dance baru",
                home.getString(R.string.hot_news), "Jadwal teater minggu ini", "Single baru dirilis bulan depan",
                home.getString(R.string.videos), "Cover dance penggemar", "Behind the scene", "Music video terbaru",
                home.getString(R.string.latest_timeline), "Kumpul fanbase Ayu hari Minggu!", home.getString(R.string.top_trend),
                "Tes Pengguna"};
        // Each string must sit after the one before it. indexOf gives -1 for a missing text, so a
        // missing later entry fails, e.g. order[i] absent gives -1 > some index ≥ 0, which is
        // false.
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i] + " after " + order[i - 1] + " in " + texts, texts.indexOf(order[i]) > texts.indexOf(order[i - 1]));
        }
        // The timeline row shows its comment count in this form.
        assertTrue(texts.contains("1 Comments"));

        ViewGroup wrap = (ViewGroup) home.findViewById(R.id.wrap);
        // The first child of wrap holds the image slider.
        SliderLayout slider = (SliderLayout) wrap.getChildAt(0).findViewById(R.id.slider);
        slider.setCurrentPosition(0);
        // A click on the first slide starts no activity, while the second slide starts one whose
        // data is the link URL.
        slider.getCurrentSlider().getView().performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        slider.setCurrentPosition(1);
        slider.getCurrentSlider().getView().performClick();
        assertEquals("http://127.0.0.1/", shadowOf(home).getNextStartedActivity().getDataString());

        // The indexes pick the first gossip row (1), the first video (5), the timeline post (8)
        // and the top-trend user (9). Each click's result is checked against the screen it should
        // open.
        wrap.getChildAt(1).performClick();
        Intent gossip = next(home, DetailActivity.class);
        assertEquals("news", gossip.getStringExtra("tipe"));
        wrap.getChildAt(5).performClick();
        assertEquals("video", next(home, DetailActivity.class).getStringExtra("tipe"));
        wrap.getChildAt(8).performClick();
        next(home, TimelineDetailActivity.class);
        wrap.getChildAt(9).findViewById(R.id.photo).performClick();
        assertEquals("1", next(home, ProfileActivity.class).getStringExtra("userID"));

        // Building the detail from the captured intent shows that its extras carry the gossip
        // row's title through to the screen.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, gossip).setup().get();
        assertEquals("Rumor konser akhir tahun", textOf(detail, R.id.titleTextView));
    }

    @Test
    public void homeFeedDrawsTheCachedCopyFirstAndKeepsItWhenTheServerRefuses() {
        TestSupport.startServer();
        startHome();
        // The first load fills the cache that the later launches draw from.
        TestSupport.waitFor(() -> shown().contains("Rumor konser akhir tahun"));

        // A server that is started and then stopped at once makes the feed's refresh fail, so only
        // the cached copy can supply the rows.
        TestSupport.startServer().stop();
        startHome();
        // The bottom loading bar is hidden once the refresh has ended, here by failing.
        TestSupport.waitFor(() -> home.findViewById(R.id.loadingBawah).getVisibility() == View.GONE);
        assertTrue(shown().contains("Rumor konser akhir tahun"));

        JsonObject data = TestSupport.data();
        // Changing the title of news entry 3 lets the test tell the fresh copy from the cached
        // one.
        data.getAsJsonArray("news").get(3).getAsJsonObject().addProperty("title", "Rumor sudah dibantah");
        TestSupport.startServer(data);
        startHome();
        TestSupport.waitFor(() -> shown().contains("Rumor sudah dibantah"));
        assertFalse(shown().contains("Rumor konser akhir tahun"));
        // The refreshed section replaces the cached one instead of being added below it, so its
        // header shows once.
        assertEquals(1, Collections.frequency(shown(), home.getString(R.string.hot_gossip)));

        // Without the token on the first fixture user, the server refuses the request. The app
        // then shows its message and keeps the cached feed on screen.
        data.getAsJsonArray("users").get(0).getAsJsonObject().remove("token");
        TestSupport.startServer(data);
        startHome();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
        assertTrue(shown().contains("Rumor sudah dibantah"));
    }

    /**
     * Appends count deep copies of the first item of data[name], with ids and titles from 100
     * upward. For example, count 20 adds ids "100" to "119", titled "Judul 100" to "Judul 119".
     * deepCopy keeps each edit from landing on the shared first item; a null extraField skips the
     * extra property.
     */
    private static void many(JsonObject data, String name, String idField, int count, String extraField, String extraValue) {
        JsonArray list = data.getAsJsonArray(name);
        for (int i = 0; i < count; i++) {
            JsonObject item = list.get(0).getAsJsonObject().deepCopy();
            item.addProperty(idField, String.valueOf(100 + i));
            item.addProperty("title", "Judul " + (100 + i));
            if (extraField != null) {
                item.addProperty(extraField, extraValue);
            }
            list.add(item);
        }
    }

    @Test
    public void newsAndGossipTabsPageOnAndARowOpensTheNews() {
        JsonObject data = TestSupport.data();
        // Twenty extra items of type "1" give the news tab more than one page to show.
        many(data, "news", "id", 20, "type", "1");
        TestSupport.startServer(data);
        startHome();
        NewsGossipFragment fragment = (NewsGossipFragment) TestSupport.openFromDrawer(home, R.id.menu_newsgossip, "news");
        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.pager);
        assertEquals(home.getString(R.string.news), pager.getAdapter().getPageTitle(0));
        assertEquals(home.getString(R.string.gossip), pager.getAdapter().getPageTitle(1));
        // "Judul 119" is the newest copy and the rumor is a gossip item, so both tabs have loaded.
        TestSupport.waitFor(() -> shown().contains("Judul 119") && shown().contains("Rumor konser akhir tahun"));

        RecyclerView list = (RecyclerView) pager.getChildAt(0).findViewById(R.id.listNews);
        list.getChildAt(1).performClick();
        Intent open = next(home, DetailActivity.class);
        assertEquals("news", open.getStringExtra("tipe"));
        // The index extra equals the clicked row's position. Row 1 holds "Judul 118", so the list
        // runs from the highest copy id down.
        assertEquals(1, open.getIntExtra("index", -1));
        assertEquals("Judul 118", ((News) open.getSerializableExtra("news")).getTitle());

        // The first page holds 15 rows, and the same 15 are stored as cached page 1 in
        // preferences.
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(15, Util.getNews(Util.getPreferences(home), 1).size());
        TestSupport.scrollToEnd(list);
        // Scrolling to the end loads page 2, which adds the remaining 7 items: 15 + 7 = 22.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 22);
    }

    /** The list of a tab (the first one) of a two-tab screen chosen in the drawer. */
    private View tabList(int menuId, String tag, int listId) {
        ViewPager pager = (ViewPager) TestSupport.openFromDrawer(home, menuId, tag).getView().findViewById(R.id.pager);
        // ViewPager creates its pages only after layout, so the first child may not exist yet.
        TestSupport.waitFor(() -> pager.getChildCount() > 0);
        return pager.getChildAt(0).findViewById(listId);
    }

    @Test
    public void aListReachedAtItsEndBeforeItsFreshPageGetsNoCopyAndAFailedPageIsAskedForAgain() {
        JsonObject data = TestSupport.data();
        // Each of the three lists gets twenty extra items, so each one has a page beyond the first
        // 15.
        many(data, "news", "id", 20, "type", "1");
        many(data, "videos", "utube_id", 20, "type", "1");
        many(data, "lyrics", "lyrics_id", 20, null, null);
        TestSupport.startServer(data);
        startHome();
        // Each supplier opens its screen again from the drawer and returns that screen's list, so
        // the helper can reopen it as often as it needs.
        List<Supplier<View>> screens = Arrays.asList(
                () -> tabList(R.id.menu_newsgossip, "news", R.id.listNews),
                () -> tabList(R.id.menu_video, "video", R.id.list),
                () -> {
                    TestSupport.openFromDrawer(home, R.id.menu_lyric);
                    return home.findViewById(R.id.list);
                });
        for (Supplier<View> screen : screens) {
            View first = screen.get();
            // The first visit stores page 1, with its 15 rows, in the cache that the second visit
            // draws at once.
            TestSupport.waitFor(() -> first.isAttachedToWindow() && TestSupport.count(first) == 15);
            TestSupport.openFromDrawer(home, R.id.menu_home);

            // the cached first page shows at once, and its end is reached before the fresh one is in;
            // a page lost to the network shows its error, and the next scroll to the end asks again
            View list = TestSupport.reachEndBeforeFreshPage(screen, 15, data);
            // More than 15 rows means the page asked for again did arrive.
            TestSupport.waitFor(() -> TestSupport.count(list) > 15);
        }
    }

    @Test
    public void videosTabsListTheirVideosAndTheDetailPlaysOne() {
        TestSupport.startServer();
        startHome();
        VideosFragment fragment = (VideosFragment) TestSupport.openFromDrawer(home, R.id.menu_video, "video");
        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.pager);
        assertEquals(home.getString(R.string.music_video), pager.getAdapter().getPageTitle(0));
        assertEquals(home.getString(R.string.other_videos), pager.getAdapter().getPageTitle(1));
        ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.list);
        // The first tab shows two videos, and its first item is "Behind the scene"; the second tab
        // shows one.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Behind the scene", ((Video) list.getAdapter().getItem(0)).getTitle());
        ListView other = (ListView) pager.getChildAt(1).findViewById(R.id.list);
        TestSupport.waitFor(() -> other.getAdapter() != null && other.getAdapter().getCount() == 1);

        list.getChildAt(0).performClick();
        Intent open = next(home, DetailActivity.class);
        assertEquals("video", open.getStringExtra("tipe"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        // Tapping the detail image starts the full-screen player with the video's id.
        detail.findViewById(R.id.image).performClick();
        Intent play = next(detail, FullYoutubeActivity.class);
        assertEquals("sampleVid02", play.getStringExtra("id"));
        FullYoutubeActivity player = Robolectric.buildActivity(FullYoutubeActivity.class, play).setup().get();
        // The player view's texts name the id it plays.
        assertEquals("[YouTube: sampleVid02]", TestSupport.texts(player.findViewById(R.id.player)).toString());
    }

    @Test
    public void lyricsPageOnAndTheirSearchShowsOnlyThereAndListsTheMatches() {
        JsonObject data = TestSupport.data();
        // Twenty extra lyrics give a second page: 15 rows, then 23 after scrolling.
        many(data, "lyrics", "lyrics_id", 20, null, null);
        TestSupport.startServer(data);
        startHome();
        // The search action is hidden on the home feed and visible only while the lyrics screen is
        // open.
        assertFalse(HomeActivity.menu.findItem(R.id.search).isVisible());
        TestSupport.openFromDrawer(home, R.id.menu_lyric);
        assertTrue(HomeActivity.menu.findItem(R.id.search).isVisible());
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        TestSupport.scrollToEnd(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 23);

        // Selecting the search item opens a dialog whose positive button launches
        // SearchLyricsActivity with the typed text.
        home.onOptionsItemSelected(HomeActivity.menu.findItem(R.id.search));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText text = TestSupport.first(EditText.class, dialog.getWindow().getDecorView());
        text.setText("sungai");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button click posted, so the launch can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = next(home, SearchLyricsActivity.class);
        assertEquals("sungai", search.getStringExtra("search"));
        SearchLyricsActivity found = Robolectric.buildActivity(SearchLyricsActivity.class, search).setup().get();
        TestSupport.waitFor(() -> SearchLyricsActivity.lirikList != null && TestSupport.texts(found.findViewById(R.id.list)).contains("Sungai Biru"));
        // Only one lyric matches "sungai".
        assertEquals(1, SearchLyricsActivity.lirikList.size());

        TestSupport.openFromDrawer(home, R.id.menu_home);
        assertFalse(HomeActivity.menu.findItem(R.id.search).isVisible());
    }

    private static int heart(DetailActivity detail) {
        // The resource id the like image's drawable was made from lets the tests tell love_black
        // from love_red.
        return shadowOf(((ImageView) detail.findViewById(R.id.like)).getDrawable()).getCreatedFromResId();
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void likingALyricChangesTheHeartTheCountAndTheListRow() {
        TestSupport.startServer();
        startHome();
        TestSupport.openFromDrawer(home, R.id.menu_lyric);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list);
        // The fixture holds three lyrics, so three rows mean the list is drawn.
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next(home, DetailActivity.class)).setup().get();
        assertEquals(R.drawable.love_black, heart(detail));

        detail.findViewById(R.id.like).performClick();
        TestSupport.waitFor(() -> heart(detail) == R.drawable.love_red);
        assertEquals("1", textOf(detail, R.id.loveCountTextView));
        // The list's model object is updated by the like, so the row's counts change without the
        // list being reloaded.
        Lirik row = LirikFragment.lirikList.get(0);
        assertEquals("1", row.getLiked());
        // The row text joins the like count, the lover label and the comment count.
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("1" + home.getString(R.string.lover_) + "0 Comments"));

        detail.findViewById(R.id.like).performClick();
        TestSupport.waitFor(() -> heart(detail) == R.drawable.love_black);
        assertEquals("0", textOf(detail, R.id.loveCountTextView));
        assertEquals("0", row.getLiked());
        // Unliking returns both the liked flag and the liker count of the same row to "0".
        assertEquals("0", row.getLiker());
    }

    private DetailActivity openNews(JsonObject data, int homeRow) {
        TestSupport.startServer(data);
        startHome();
        // The top-trend header marks the whole feed as drawn before a row is clicked.
        TestSupport.waitFor(() -> shown().contains(home.getString(R.string.top_trend)));
        ((ViewGroup) home.findViewById(R.id.wrap)).getChildAt(homeRow).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next(home, DetailActivity.class)).setup().get();
        // The comments adapter is set only after the detail's comment load answers.
        TestSupport.waitFor(() -> ((ListView) detail.findViewById(R.id.listComments)).getAdapter() != null);
        return detail;
    }

    @Test
    public void newsCommentsPageWithLoadMoreAndASentCommentIsAddedAndCounted() {
        JsonObject data = TestSupport.data();
        JsonArray comments = data.getAsJsonArray("comments");
        // Twenty copies of comment 1 with ids 10 to 29 and rising times bring the comments on this
        // news to 21.
        for (int i = 0; i < 20; i++) {
            JsonObject c = comments.get(1).getAsJsonObject().deepCopy();
            c.addProperty("comment_id", String.valueOf(10 + i));
            c.addProperty("message", "Komentar " + i);
            c.addProperty("time_entry", "2024-05-02 10:" + (10 + i) + ":00");
            comments.add(c);
        }
        DetailActivity detail = openNews(data, 4);
        ListView listComments = (ListView) detail.findViewById(R.id.listComments);
        View more = detail.findViewById(R.id.loadingButton);
        assertEquals("Single baru dirilis bulan depan", textOf(detail, R.id.titleTextView));
        assertEquals("21", textOf(detail, R.id.countCommentTextView));
        // Only the first 15 of 21 comments show, so the load-more button is visible. After the
        // click all 21 show and the button becomes invisible.
        assertEquals(15, listComments.getAdapter().getCount());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        TestSupport.waitFor(() -> listComments.getAdapter().getCount() == 21);
        assertEquals(View.INVISIBLE, more.getVisibility());

        EditText comment = (EditText) detail.findViewById(R.id.commentEditText);
        // Sending with an empty field does nothing. The field stays enabled and no progress
        // indicator appears.
        detail.findViewById(R.id.sendButton).performClick();
        assertTrue(comment.isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.progressIndicator).getVisibility());
        // This lets the two sends below share a second, as the ordering check at the end needs.
        TestSupport.startOfSecond();
        comment.setText("Mantap sekali");
        detail.findViewById(R.id.sendButton).performClick();
        TestSupport.waitFor(() -> listComments.getAdapter().getCount() == 22);
        // The counter rises from 21 to 22, and the sent text is cleared and shown as the first
        // row.
        assertEquals("22 " + detail.getString(R.string.comment), textOf(detail, R.id.countCommentTextView));
        assertEquals("", comment.getText().toString());
        assertEquals("Mantap sekali", ((Comment) listComments.getAdapter().getItem(0)).getMessage());
        // a second comment in the same second goes on top
        comment.setText("Ditunggu kabar berikutnya <3");
        detail.findViewById(R.id.sendButton).performClick();
        TestSupport.waitFor(() -> listComments.getAdapter().getCount() == 23);
        assertEquals("Ditunggu kabar berikutnya <3", ((Comment) listComments.getAdapter().getItem(0)).getMessage());
        assertEquals("Mantap sekali", ((Comment) listComments.getAdapter().getItem(1)).getMessage());
    }

    @Test
    public void theEmojiPanelTypesIntoTheCommentAndTheSourceOpensTheBrowser() {
        DetailActivity detail = openNews(TestSupport.data(), 4);
        View panel = detail.findViewById(R.id.emojicons);
        // showEmot toggles the emoji panel between GONE and VISIBLE.
        assertEquals(View.GONE, panel.getVisibility());
        detail.showEmot(null);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The emoji grid is created after the panel opens, so the test waits for it.
        TestSupport.waitFor(() -> TestSupport.first(GridView.class, panel) != null);
        GridView grid = TestSupport.first(GridView.class, panel);
        // Clicking the first emoji puts its emoji text into the comment field.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Emojicon first = (Emojicon) grid.getAdapter().getItem(0);
        assertEquals(first.getEmoji(), textOf(detail, R.id.commentEditText));
        detail.showEmot(null);
        assertEquals(View.GONE, panel.getVisibility());

        // The source link opens BrowserActivity with the news URL, and the browser uses that URL
        // as its title.
        detail.findViewById(R.id.sourceTextView).performClick();
        Intent browse = next(detail, BrowserActivity.class);
        assertEquals("http://127.0.0.1/news/1", browse.getStringExtra("url"));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, browse).setup().get();
        assertEquals("http://127.0.0.1/news/1", browser.getTitle().toString());
    }

    @Test
    public void aLikeOrCommentTheServerRefusesChangesNothingButShowsItsMessage() {
        JsonObject data = TestSupport.data();
        DetailActivity detail = openNews(data, 4);
        // Removing news item 0 and starting a new server with the edited data makes the like and
        // comment calls for this detail answer "Not found".
        data.getAsJsonArray("news").remove(0);
        TestSupport.startServer(data);
        detail.findViewById(R.id.like).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Not found", ShadowToast.getTextOfLatestToast());
        // The refused like leaves the heart black and the count at "1".
        assertEquals(R.drawable.love_black, heart(detail));
        assertEquals("1", textOf(detail, R.id.loveCountTextView));

        // Reset so the wait below sees the comment's own toast, not the like's.
        ShadowToast.reset();
        EditText comment = (EditText) detail.findViewById(R.id.commentEditText);
        comment.setText("Halo");
        detail.findViewById(R.id.sendButton).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Not found", ShadowToast.getTextOfLatestToast());
        // A refused comment keeps its text and an enabled field, and the count stays at "1".
        assertEquals("Halo", comment.getText().toString());
        assertTrue(comment.isEnabled());
        assertEquals("1", textOf(detail, R.id.countCommentTextView));
    }
}
