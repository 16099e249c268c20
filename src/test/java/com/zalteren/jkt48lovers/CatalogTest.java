/*
 * Robolectric tests for the catalog screens, each against the TestSupport server with fixture data
 * that some tests change first. They cover the wiki, games and discography lists, their paging and
 * caching, and the schedule calendar. They also cover the About JKT48 tabs, the app's about page
 * and the member tabs with member detail. Every test starts from a saved login through
 * IntroActivity into HomeActivity and opens screens from the drawer. It then checks the shown
 * texts, the intents rows start and what is saved to preferences.
 */
package com.zalteren.jkt48lovers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.model.Game;
import com.zalteren.jkt48lovers.model.Member;
import com.zalteren.jkt48lovers.model.WotaPedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import hirondelle.date4j.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WotaPedia, games, discography, schedule, About JKT48, about the app, members and member detail. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /** The app's start with a saved login: IntroActivity goes straight to HomeActivity. */
    private static HomeActivity home(JsonObject data) {
        // The first IntroActivity is never set up and serves only as a Context for saving the
        // login. The second is set up with the login in place, and the Home intent it starts is
        // used to build HomeActivity.
        TestSupport.startServer(data);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).get();
        TestSupport.saveLogin(intro);
        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
    }

    /** The page fragment a FragmentPagerAdapter made for a position. */
    private static Fragment page(Fragment tabs, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the fragment for a position once the pager has created it.
        TestSupport.waitFor(() -> tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position) != null);
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static void waitForText(View root, String text) {
        TestSupport.waitFor(() -> TestSupport.texts(root).contains(text));
    }

    /** Taps the first shown row of the list (that holds the text, when given); the intent it started. */
    private static Intent tapRow(View screen, String text) {
        // The test waits for rows to be laid out. With text null the first row is tapped;
        // otherwise the first row whose texts include it. The started intent is read from the
        // application's shadow.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text == null || TestSupport.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static String loaded(View root, int webView) {
        // Returns the data string last loaded into the given WebView.
        return shadowOf((WebView) root.findViewById(webView)).getLastLoadData().data;
    }

    @Test
    public void wotaPediaGamesAndDiscographyListNewestFirstAreCachedAndOpenTheDetail() {
        // Each list shows newest first, caches its first page and opens DetailActivity with a
        // "tipe" extra, the row index and the item. Here "Oshi", the second row, gives index 1.
        HomeActivity home = home(TestSupport.data());

        View wiki = TestSupport.openFromDrawer(home, R.id.menu_wotapedia, "wotapedia").getView();
        waitForText(wiki, "Oshi");
        assertEquals(Arrays.asList("Handshake", "0 Lovers · ", "0 Comments", "Oshi", "0 Lovers · ", "0 Comments"),
                TestSupport.texts(wiki));
        Intent detail = tapRow(wiki, "Oshi");
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("wiki", detail.getStringExtra("tipe"));
        assertEquals(1, detail.getIntExtra("index", -1));
        assertEquals("Oshi", ((WotaPedia) detail.getSerializableExtra("wiki")).getTitle());
        assertEquals("Handshake", Util.getWotapedia(Util.getPreferences(home)).get(0).getTitle());

        View games = TestSupport.openFromDrawer(home, R.id.menu_games, "games").getView();
        // Both games show. Tapping the first row passes its Game as the "game" extra, and the
        // cache holds both games.
        TestSupport.waitFor(() -> ((RecyclerView) games.findViewById(R.id.list)).getChildCount() == 2);
        detail = tapRow(games, null);
        assertEquals("game", detail.getStringExtra("tipe"));
        assertEquals("Idol Puzzle", ((Game) detail.getSerializableExtra("game")).getTitle());
        assertEquals(2, Util.getGames(Util.getPreferences(home)).size());

        View disco = TestSupport.openFromDrawer(home, R.id.menu_discography, "disco").getView();
        waitForText(disco, "Single 1");
        // Discography rows show the release date as "dd MMMM yyyy" with the counters. The second
        // row, "Single 1", opens at index 1.
        assertEquals(Arrays.asList("Album 1", "17 August 2014 · 0 Lovers · 0 Comments",
                "Single 1", "05 March 2013 · 0 Lovers · 0 Comments"), TestSupport.texts(disco));
        detail = tapRow(disco, "Single 1");
        assertEquals("discography", detail.getStringExtra("tipe"));
        assertEquals(1, detail.getIntExtra("index", -1));
        assertEquals(2, Util.getDisco(Util.getPreferences(home)).size());
    }

    @Test
    public void aListAsksForTheNextPageNearItsEndAndStopsAfterAShortPage() throws Exception {
        JsonObject data = TestSupport.data();
        JsonArray wiki = new JsonArray();
        // With 17 entries the first page holds 15. Scrolling near its end asks for the second
        // page, which holds the 2 left. Ordered newest first, position 16 is "Entri 1".
        for (int i = 1; i <= 17; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("wiki_id", String.valueOf(i));
            o.addProperty("title", "Entri " + i);
            wiki.add(o);
        }
        data.add("wiki", wiki);
        HomeActivity home = home(data);
        View view = TestSupport.openFromDrawer(home, R.id.menu_wotapedia, "wotapedia").getView();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);

        list.smoothScrollToPosition(14);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 17);
        // Only the first page of 15 is cached, though 17 are shown.
        assertEquals("Entri 1", WotaPediaFragment.wotaPediaList.get(16).getTitle());
        // only the first page is cached
        assertEquals(15, Util.getWotapedia(Util.getPreferences(home)).size());

        // the short page ended the list: reaching its end asks for nothing more
        list.smoothScrollToPosition(16);
        TestSupport.waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == 16);
        assertEquals(View.GONE, view.findViewById(R.id.loadingBawah).getVisibility());
        // The sleep gives any late page request time to land. The count must still be 17, since a
        // page shorter than 15 ended the list.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(17, list.getAdapter().getItemCount());
    }

    @Test
    public void aListReachedAtItsEndBeforeItsFreshPageGetsNoCopyAndAFailedPageIsAskedForAgain() {
        // Both the wiki and discography fixtures become 17 copies of their first row with ids 1 to
        // 17. Each screen then has a second page of 2.
        JsonObject data = TestSupport.data();
        for (String[] list : new String[][]{{"wiki", "wiki_id"}, {"discography", "discography_id"}}) {
            JsonArray items = new JsonArray();
            for (int i = 1; i <= 17; i++) {
                JsonObject o = data.getAsJsonArray(list[0]).get(0).getAsJsonObject().deepCopy();
                o.addProperty(list[1], String.valueOf(i));
                o.addProperty("title", "Entri " + i);
                items.add(o);
            }
            data.add(list[0], items);
        }
        HomeActivity home = home(data);
        for (Object[] screen : new Object[][]{{R.id.menu_wotapedia, "wotapedia"}, {R.id.menu_discography, "disco"}}) {
            int menuId = (Integer) screen[0];
            String tag = (String) screen[1];
            // The first open caches a first page. Switching to games leaves the screen so that the
            // next open builds it anew.
            TestSupport.waitFor(() -> ((RecyclerView) TestSupport.openFromDrawer(home, menuId, tag).getView().findViewById(R.id.list)).getChildCount() > 0);
            TestSupport.openFromDrawer(home, R.id.menu_games, "games");

            // the cached first page shows at once, and its end is reached before the fresh one is in
            View[] view = new View[1];
            // The screen is reopened and scrolled to its end while the server holds its answer.
            // The cached 15 rows show first, and reaching their end must not add the fresh first
            // page again.
            TestSupport.whileServerWaits(() -> {
                view[0] = TestSupport.openFromDrawer(home, menuId, tag).getView();
                TestSupport.scrollToEnd(view[0].findViewById(R.id.list));
            });
            RecyclerView list = (RecyclerView) view[0].findViewById(R.id.list);
            TestSupport.waitFor(() -> view[0].findViewById(R.id.loadingBawah).getVisibility() == View.GONE);
            assertEquals(15, list.getAdapter().getItemCount());

            // a page lost to the network shows its error, and the next scroll to the end asks again
            TestSupport.loseAPageThenScrollAgain(list, data);
            // After the lost page, scrolling to the end asks again, and the list grows to 17.
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 17);
        }
    }

    @Test
    public void aCachedListStaysWhenTheServerRefusesAndItsMessageShows() {
        JsonObject data = TestSupport.data();
        HomeActivity home = home(data);
        waitForText(TestSupport.openFromDrawer(home, R.id.menu_discography, "disco").getView(), "Album 1");

        // Removing the user's token from the fixture makes the restarted server refuse the saved
        // login. Passing through the wiki screen makes the discography screen ask again.
        data.getAsJsonArray("users").get(0).getAsJsonObject().remove("token");
        TestSupport.startServer(data);
        TestSupport.openFromDrawer(home, R.id.menu_wotapedia, "wotapedia");
        View disco = TestSupport.openFromDrawer(home, R.id.menu_discography, "disco").getView();
        TestSupport.waitFor(() -> disco.findViewById(R.id.loadingBawah).getVisibility() == View.GONE);
        // The refusal shows the server's message as a toast, and the cached "Album 1" stays
        // listed.
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
        waitForText(disco, "Album 1");
    }

    @Test
    public void theGamesImageLaunchesTheInstalledGameElseOpensItsStorePage() {
        HomeActivity home = home(TestSupport.data());
        Intent intent = tapRow(TestSupport.openFromDrawer(home, R.id.menu_games, "games").getView(), null);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

        detail.findViewById(R.id.image_game).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.idolpuzzle", store.getDataString());

        ComponentName game = new ComponentName("com.example.idolpuzzle", "com.example.idolpuzzle.Main");
        // Once a launcher activity of the game's package exists, the same tap starts that activity
        // instead.
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(game, launcher);
        detail.findViewById(R.id.image_game).performClick();
        assertEquals(game, shadowOf(detail).getNextStartedActivity().getComponent());
    }

    private static JsonObject event(String id, String title, Calendar day) {
        JsonObject o = new JsonObject();
        o.addProperty("jadwal_id", id);
        o.addProperty("title", title);
        // The date is formatted like the server's "yyyy-MM-dd HH:mm:ss" values. The time is kept
        // apart as "20:00".
        o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.getTime()));
        o.addProperty("time", "20:00");
        return o;
    }

    @Test
    public void scheduleShowsTheMonthCalendarAndTheEventsInDateOrderAndADateScrollsToItsEvents() {
        JsonObject data = TestSupport.data();
        // One event falls on the 1st of last month, then 20 on consecutive days from the 1st of
        // this month. Every month has at least 28 days, so all 20 stay in this month.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, -1);
        data.getAsJsonArray("schedules").add(event("9", "Acara lalu", day));
        day.add(Calendar.MONTH, 1);
        for (int i = 0; i < 20; i++) {
            data.getAsJsonArray("schedules").add(event(String.valueOf(10 + i), "Acara " + i, day));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        HomeActivity home = home(data);
        Fragment fragment = TestSupport.openFromDrawer(home, R.id.menu_schedule, "jadwal");
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.list);
        // The 3 fixture schedules plus these 21 make 24, sorted by date. Fixture entries fill
        // positions 0 to 2, "Acara lalu" is 3, "Acara 0" is 4 and "Acara 19" is 23. All 24 are
        // cached.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 24);
        assertEquals("Schedule", home.getTitle());
        assertEquals("Teater tim satu", JadwalFragment.jadwalList.get(0).getTitle());
        assertEquals("Acara lalu", JadwalFragment.jadwalList.get(3).getTitle());
        assertEquals("Acara 19", JadwalFragment.jadwalList.get(23).getTitle());
        assertEquals(24, Util.getJadwal(Util.getPreferences(home)).size());

        TestSupport.waitFor(() -> fragment.getChildFragmentManager().findFragmentById(R.id.calendar1) != null);
        CaldroidFragment calendar = (CaldroidFragment) fragment.getChildFragmentManager().findFragmentById(R.id.calendar1);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, while Caldroid and date4j DateTime count months from 1,
        // hence the +1.
        assertEquals(now.get(Calendar.MONTH) + 1, calendar.getMonth());
        assertEquals(now.get(Calendar.YEAR), calendar.getYear());
        // this month's events are marked in the primary colour, others muted
        DateTime first = new DateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1, 0, 0, 0, 0);
        now.add(Calendar.MONTH, -1);
        DateTime last = new DateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1, 0, 0, 0, 0);
        // The 1st of this month has the primary background and white text. The 1st of last month
        // has the "cal" background and no text colour entry.
        assertEquals(home.getResources().getColor(R.color.primary),
                ((ColorDrawable) calendar.getBackgroundForDateTimeMap().get(first)).getColor());
        assertEquals(Integer.valueOf(R.color.white), calendar.getTextColorForDateTimeMap().get(first));
        assertEquals(home.getResources().getColor(R.color.cal),
                ((ColorDrawable) calendar.getBackgroundForDateTimeMap().get(last)).getColor());
        assertTrue(!calendar.getTextColorForDateTimeMap().containsKey(last));

        // Position 15 is "Acara 11" (15 − 4). Choosing its date must scroll the list so that
        // position 15 is the first visible row.
        Date chosen = JadwalFragment.jadwalList.get(15).getDate();
        calendar.getCaldroidListener().onSelectDate(chosen, null);
        TestSupport.waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 15);
        waitForText(list, "Acara 11");
    }

    @Test
    public void aboutJKT48ShowsAboutAndTheaterTabsWithTheMapLinkAndAboutTheAppShowsItsPage() {
        HomeActivity home = home(TestSupport.data());
        Fragment tabs = TestSupport.openFromDrawer(home, R.id.menu_aboutJKT48, "aboutJKT48");
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.pager);
        // The pager has two tabs, About and Theater. Each shows section titles as text and its
        // HTML content in a WebView.
        assertEquals("About", pager.getAdapter().getPageTitle(0));
        assertEquals("Theater", pager.getAdapter().getPageTitle(1));
        View about = page(tabs, 0).getView();
        View theater = page(tabs, 1).getView();
        waitForText(about, "Sejarah");
        waitForText(theater, "Petunjuk arah");
        assertEquals(Arrays.asList("Tentang", "Sejarah"), TestSupport.texts(about));
        assertEquals("<p>Grup idola dengan teater sendiri di Jakarta.</p>", loaded(about, R.id.content1));
        assertEquals(Arrays.asList("Alamat", "Petunjuk arah", "PETA LOKASI"), TestSupport.texts(theater));
        assertEquals("<p>Naik bus kota sampai halte terdekat.</p>", loaded(theater, R.id.content2));
        // Util.getAboutJKT with 2 returns the saved entry whose address is the theater's.
        assertEquals("<p>Gedung Contoh lantai 4, Jakarta.</p>", Util.getAboutJKT(Util.getPreferences(home), 2).getAddress().getContent());

        theater.findViewById(R.id.image3).performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map image opens a geo query for the theater's coordinates with a label.
        assertEquals("http://maps.google.com/maps?q=loc:-6.2000,106.8000 (JKT48 Theater)", map.getDataString());

        View app = TestSupport.openFromDrawer(home, R.id.menu_about, "about").getView();
        assertEquals("About", home.getTitle());
        // The about page is loaded into its WebView and also saved to preferences.
        TestSupport.waitFor(() -> shadowOf((WebView) app.findViewById(R.id.content)).getLastLoadData() != null);
        assertTrue(loaded(app, R.id.content).contains("Tentang aplikasi"));
        assertTrue(Util.getAbout(Util.getPreferences(home)).getContent().contains("Tentang aplikasi"));
    }

    @Test
    public void memberTabsListEachTypeAndTheDetailFollowsTheFanAnswer() {
        JsonObject data = TestSupport.data();
        HomeActivity home = home(data);
        Fragment tabs = TestSupport.openFromDrawer(home, R.id.menu_member, "member");
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.pager);
        // The pager has six tabs. Rows show name, nickname and the fans, lovers and testimonials
        // counts.
        String[] titles = {"Team J", "Team KIII", "Team T", "Trainee", "Transferred", "Graduates"};
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        View teamJ = page(tabs, 0).getView();
        waitForText(teamJ, "Bunga Citra");
        assertEquals(Arrays.asList("Ayu Lestari", "Ayu", "2 Fans · 0 Lovers · 0 Testimonials",
                "Bunga Citra", "Bunga", "0 Fans · 0 Lovers · 0 Testimonials"), TestSupport.texts(teamJ));
        // on to the next tab (the one after it loads last) and back: Ayu's row is the one written back
        waitForText(page(tabs, 1).getView(), "Citra Dewi");
        // Team J's tab stays alive while tab 1 is shown and tab 2 loads, so Ayu's row there is the
        // one updated later.
        pager.setCurrentItem(1, false);
        waitForText(page(tabs, 2).getView(), "Gita Maharani");
        pager.setCurrentItem(0, false);
        Intent intent = tapRow(teamJ, "Ayu Lestari");

        assertEquals(MemberDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", ((Member) intent.getSerializableExtra("member")).getMember_id());
        // Ayu is row 0 of Team J, so her intent carries member "1" and index 0.
        assertEquals(0, intent.getIntExtra("index", -1));
        MemberDetailActivity detail = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
        View screen = detail.findViewById(android.R.id.content);
        assertEquals("Ayu Lestari", detail.getTitle());
        // The detail starts with "2 Fans · " and "Become a Fan". Position 0 of its texts is
        // skipped.
        assertEquals(Arrays.asList("Ayu Lestari", "Ayu", "2 Fans · ", "Become a Fan"), TestSupport.texts(screen).subList(1, 5));

        // Becoming a fan raises the count to 3, switches the button to "Unfan" and updates Ayu's
        // row in Team J. Unfanning brings both back to 2.
        detail.findViewById(R.id.fan).performClick();
        waitForText(screen, "Unfan");
        assertTrue(TestSupport.texts(screen).contains("3 Fans · "));
        waitForText(teamJ, "3 Fans · 0 Lovers · 0 Testimonials");
        detail.findViewById(R.id.fan).performClick();
        waitForText(screen, "Become a Fan");
        assertTrue(TestSupport.texts(screen).contains("2 Fans · "));

        // a member the server no longer has: its message, and nothing changes
        data.getAsJsonArray("members").remove(0);
        // With Ayu removed from the server, the fan button shows the server's message as a toast.
        // The count and button text stay unchanged.
        TestSupport.startServer(data);
        detail.findViewById(R.id.fan).performClick();
        TestSupport.waitFor(() -> "Member not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSupport.texts(screen).containsAll(Arrays.asList("2 Fans · ", "Become a Fan")));
    }
}
