/*
 * Drives the timeline screens end to end against the replacement server. Each test starts the
 * server with test data changed as it needs, saves user 1's login and builds HomeActivity, a
 * detail or a profile activity. It works them through taps, popups, menus and dialogs, then checks
 * both the views and the static lists TimelineChildFragment.timelineList and
 * TimelineChildTrendingFragment.timelineList, which the fragments fill. The helpers find pager
 * pages by their FragmentPagerAdapter tag and wait on the main looper until a list holds an exact
 * row count. Posts are written in PostActivity opened with request code 22, and its result is
 * delivered back by hand so the opener reloads.
 */
package com.zalteren.jkt48lovers;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Comment;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.Timeline;
import com.zalteren.jkt48lovers.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TimelineTest {
    /**
     * Pager pages are tagged with this prefix plus their position, the format FragmentPagerAdapter
     * builds from the pager's id, so the photos page is the prefix followed by 2.
     */
    private static final String PAGE = "android:switcher:" + R.id.pager + ":";

    /**
     * Builds the post from lenient single-quoted JSON, which Gson accepts; the values are pasted
     * in unescaped, so they must not contain a single quote.
     */
    private static JsonObject post(String id, String user, String message) {
        return JsonParser.parseString("{post_id:'" + id + "',user_id:'" + user + "',message:'" + message
                + "',time_entry:'2024-05-05 10:00:00'}").getAsJsonObject();
    }

    /**
     * The server starts, publishing its address on the first run, and the login is saved before
     * HomeActivity is created, so home reads both when it starts.
     */
    private static HomeActivity home(JsonObject data) {
        TestSupport.startServer(data);
        TestSupport.saveLogin(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The list of the host's pager page at position, once it shows rows rows. */
    private static RecyclerView list(Fragment host, int position, int rows) {
        // A one-element array lets the lambda hand the list out; each round searches again because
        // the page fragment or its view may not exist yet.
        RecyclerView[] found = new RecyclerView[1];
        TestSupport.waitFor(() -> {
            Fragment page = host.getChildFragmentManager().findFragmentByTag(PAGE + position);
            found[0] = page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.list);
            // The count must match exactly, so a list holding 20 rows when 15 are asked for times
            // out after ten seconds.
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == rows;
        });
        return found[0];
    }

    /**
     * Looks in the activity's own fragment manager, whereas list looks in a host fragment's child
     * manager.
     */
    private static Fragment page(FragmentActivity activity, int position) {
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(PAGE + position) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(PAGE + position);
    }

    /**
     * A row has a view holder only while it is laid out; rows scrolled off give null, so this
     * waits until the position is bound.
     */
    private static View row(RecyclerView list, int position) {
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the static list behind the latest-posts tab, which the tests use to see what the
     * screens wrote back into each post.
     */
    private static Timeline latest(int position) {
        return TimelineChildFragment.timelineList.get(position);
    }

    private static String text(Object root, int id) {
        // The root may be an Activity or a View; any other object fails the cast.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * The most recently shown dialog of all, so it must be read right after the action that opens
     * it.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth first, children before the view itself; returns the first EditText found, or null.
     */
    private static EditText editText(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    private static void toast(String text) {
        // Passes as soon as the newest toast has this exact text, so a toast with the same text
        // shown earlier would already satisfy it.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The titles of the "more" options of a row as shown, clicking the one given (if any). */
    private static List<String> options(View row, String click) {
        row.findViewById(R.id.moreOpt).performClick();
        // The row's "more" button opens a popup whose content view is a ListView of MenuItems; it
        // is taken from the application's latest popup window.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString());
        }
        if (click != null) {
            // Clicks by position in the shown list, so the title's index is looked up first.
            items.performItemClick(null, titles.indexOf(click), 0);
        }
        return titles;
    }

    /** Calls the server through the app's client and waits for the answer. */
    private static ResultModel answer(Consumer<Callback<ResultModel>> call) {
        ResultModel[] answer = new ResultModel[1];
        // Only a success is recorded; a failure leaves the slot null, so the wait below times out
        // after ten seconds.
        call.accept(new Callback<ResultModel>() {
            @Override
            public void success(ResultModel result, Response response) {
                answer[0] = result;
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        TestSupport.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static Intent started(Activity activity, Class<?> type) {
        // Pops the next recorded intent, so each call moves one started activity further, and
        // asserts its class.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void timelineTabsShowCacheThenServerPagesAndRefresh() throws Exception {
        JsonObject data = TestSupport.data();
        // Sixteen posts on top of the test data's four make twenty; the first page shows 15 with
        // post 20 on top, and the next page adds the last five, ending at post 1.
        for (int i = 5; i <= 20; i++) {
            data.getAsJsonArray("timeline").add(post("" + i, "3", "Pesan " + i));
        }
        HomeActivity home = home(data);
        Fragment timeline = TestSupport.openFromDrawer(home, R.id.menu_timeline, "timeline");
        ViewPager pager = (ViewPager) timeline.getView().findViewById(R.id.pager);
        // Page 2 is the photos tab, opened further down.
        assertEquals("Photos", pager.getAdapter().getPageTitle(2));
        RecyclerView latest = list(timeline, 0, 15);
        assertEquals("Pesan 20", latest(0).getMessage());

        // near the end of the first page the next one follows it
        latest.smoothScrollToPosition(14);
        TestSupport.waitFor(() -> {
            // idleFor advances the emulated clock, so the smooth scroll's delayed frames run until
            // the load-more point is reached.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return latest.getAdapter().getItemCount() == 20;
        });
        assertEquals("1", latest(19).getPost_id());

        // the other tabs: most liked and commented first, and only posts with an image
        list(timeline, 1, 15);
        // In the trending order post 3 comes first.
        assertEquals("3", TimelineChildTrendingFragment.timelineList.get(0).getPost_id());
        pager.setCurrentItem(2);
        // Only two posts here carry an image, so the photos tab holds two cells.
        RecyclerView photos = list(timeline, 2, 2);
        row(photos, 0).performClick();
        // The first cell passes post 3 to the detail as a serializable extra.
        assertEquals("3", ((Timeline) started(home, TimelineDetailActivity.class).getSerializableExtra("timeline")).getPost_id());
        // a cell's detail (no row position) unlikes its post and leaves the Top Trend rows alone
        row(photos, 1).performClick();
        // started pops the intent from the second cell's click, and the detail is built from it.
        TimelineDetailActivity cell = Robolectric.buildActivity(TimelineDetailActivity.class, started(home, TimelineDetailActivity.class)).setup().get();
        TestSupport.waitFor(() -> comments(cell).getAdapter() != null);
        cell.findViewById(R.id.love).performClick();
        // A count of 0 after one tap means the post was liked before and no longer is.
        TestSupport.waitFor(() -> "0".equals(text(cell, R.id.loveCount)));
        assertEquals("2", TimelineChildTrendingFragment.timelineList.get(0).getLiker());
        row(photos, 1).performLongClick();
        // A long press opens a list dialog whose item 0 starts the full-image viewer.
        dialog().getListView().performItemClick(null, 0, 0);
        assertTrue(started(home, ImageViewActivity.class).getStringExtra("url").endsWith("/files/banner.png"));

        // pull to refresh asks for the first page again
        data.getAsJsonArray("timeline").add(post("21", "4", "Paling baru"));
        // Restarting with one more post makes the refresh fetch a first page that starts with it.
        TestSupport.startServer(data);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) latest.getParent()).findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestSupport.waitFor(() -> "Paling baru".equals(latest(0).getMessage()));
        // The refresh replaces the twenty rows with the first page alone, so the count falls back
        // to 15.
        assertEquals(15, latest.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());

        // with the server refusing, the cached first page stays on screen with its message
        Util.saveLogin(Util.getPreferences(home), new Gson().fromJson("{user_id:'1',token:'expired'}", User.class));
        // The saved login now holds a token the server refuses, so this second home's request
        // fails while the cached first page fills the list.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView cached = list(TestSupport.openFromDrawer(again, R.id.menu_timeline, "timeline"), 0, 15);
        toast("Please log in again");
        // The cache holds the refreshed page, with the newest post first.
        assertEquals("Paling baru", latest(0).getMessage());
        assertEquals(15, cached.getAdapter().getItemCount());
    }

    @Test
    public void aTimelineReachedAtItsEndBeforeItsFreshPageGetsNoCopyAndAFailedPageIsAskedForAgain() {
        JsonObject data = TestSupport.data();
        // Thirty-six photo posts plus the base data's two photos make 38 cells in the photos tab;
        // the latest tab holds 40 posts, paged in fifteens.
        for (int i = 5; i <= 40; i++) {
            JsonObject photo = post("" + i, "3", "Foto " + i);
            photo.addProperty("img_thumbs", "/files/cover.png");
            data.getAsJsonArray("timeline").add(photo);
        }
        TestSupport.startServer(data);
        TestSupport.saveLogin(RuntimeEnvironment.getApplication());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Fragment first = TestSupport.openFromDrawer(home, R.id.menu_timeline, "timeline");
        // Both tabs are visited once so that their first pages are cached before the timeline is
        // left.
        list(first, 0, 15);
        ((ViewPager) first.getView().findViewById(R.id.pager)).setCurrentItem(2);
        list(first, 2, 26);
        // Switching to home leaves the timeline, so the next opening starts from the cache.
        TestSupport.openFromDrawer(home, R.id.menu_home, "home");

        // the cached first pages show at once, and their ends are reached before the fresh ones are in;
        // a page lost to the network shows its error, and the next scroll to the end asks again
        Fragment[] timeline = new Fragment[1];
        // The screen opens while the server holds its answers, so only the cached page can show;
        // the fresh page must then replace the list without growing it before the next page is
        // lost, the server restarted and the end reached again.
        RecyclerView latest = (RecyclerView) TestSupport.reachEndBeforeFreshPage(() -> {
            timeline[0] = TestSupport.openFromDrawer(home, R.id.menu_timeline, "timeline");
            return list(timeline[0], 0, 15);
        }, 15, data);
        // The retried second page of 15 brings the list to 30.
        TestSupport.waitFor(() -> latest.getAdapter().getItemCount() == 30);

        // another timeline (a user's profile) leaves the next page of this one to this one
        controller.pause();
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(home, ProfileActivity.class).putExtra("userID", "2").putExtra("name", "Admin")).setup();
        // User 2's profile timeline shows one post.
        list(page(profile.get(), 1), 0, 1);
        profile.pause().stop().destroy();
        controller.resume();
        TestSupport.scrollAgainToEnd(latest);
        // The third page adds the last ten posts, so this list's paging still works after the
        // profile ran its own.
        TestSupport.waitFor(() -> latest.getAdapter().getItemCount() == 40);

        // The photos tab goes through the same steps; its next page takes it from 26 cells to 38.
        RecyclerView photos = (RecyclerView) TestSupport.reachEndBeforeFreshPage(() -> {
            ((ViewPager) timeline[0].getView().findViewById(R.id.pager)).setCurrentItem(2);
            return list(timeline[0], 2, 26);
        }, 26, data);
        TestSupport.waitFor(() -> photos.getAdapter().getItemCount() == 38);
    }

    /** Writes a post in PostActivity opened for result from the given activity; image or not. */
    private static IntentForResult writePost(Activity opener, String text, boolean image) {
        // Takes the request the opener just started; request code 22 ties PostActivity's result
        // back to it.
        IntentForResult request = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(22, request.requestCode);
        PostActivity post = Robolectric.buildActivity(PostActivity.class, request.intent).setup().get();
        if (image) {
            // The gallery button starts an ACTION_PICK, which is answered with a registered
            // content URI of three bytes, so the post carries an image without a real gallery.
            post.findViewById(R.id.gallery).performClick();
            IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/7");
            shadowOf(post.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
            // Delivers the picked URI to PostActivity as the gallery's result would be.
            shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        }
        ((EditText) post.findViewById(R.id.message)).setText(text);
        post.findViewById(R.id.send).performClick();
        // Sending finishes the post screen once the server answers, with 22 set as its result
        // code.
        TestSupport.waitFor(post::isFinishing);
        assertEquals(22, shadowOf(post).getResultCode());
        return request;
    }

    @Test
    public void fabPostsTextWithImageAndHomeReloadsTheTimelineWithItFirst() {
        HomeActivity home = home(TestSupport.data());
        // Opening the timeline shows the four base posts and makes the static home button visible.
        list(TestSupport.openFromDrawer(home, R.id.menu_timeline, "timeline"), 0, 4);
        assertEquals(View.VISIBLE, HomeActivity.fab.getVisibility());
        HomeActivity.fab.performClick();
        IntentForResult request = writePost(home, "Foto teater hari ini", true);
        // lastID carries the newest post id on screen, 4 here, and group stays empty on the main
        // timeline.
        assertEquals("4", request.intent.getStringExtra("lastID"));
        assertEquals("", request.intent.getStringExtra("group"));

        // Robolectric does not return a finished activity's result to its opener, so it is
        // delivered by hand; the request is matched by its intent and 22 is passed as the result
        // code.
        shadowOf(home).receiveResult(request.intent, 22, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After the reload the new post makes five rows.
        list(home.getSupportFragmentManager().findFragmentByTag("timeline"), 0, 5);
        TestSupport.waitFor(() -> "Foto teater hari ini".equals(latest(0).getMessage()));
        assertEquals("Tes Pengguna", latest(0).getUser_name());
        // The uploaded image is stored under a .jpg thumbnail.
        assertTrue(latest(0).getImg_thumbs().endsWith(".jpg"));
    }

    /** Post detail of post 3 (the user's own, with an image and a comment) opened from its row. */
    private static TimelineDetailActivity detailOfOwnPost(JsonObject data) {
        HomeActivity home = home(data);
        // Row 1 is post 3, which belongs to the logged-in user.
        row(list(TestSupport.openFromDrawer(home, R.id.menu_timeline, "timeline"), 0, 4), 1).performClick();
        Intent open = started(home, TimelineDetailActivity.class);
        // pos is the row position the detail writes its changes back to; tipe is 1 here.
        assertEquals(1, open.getIntExtra("pos", -1));
        assertEquals(1, open.getIntExtra("tipe", -1));
        // the extras travel as a parcel, as between activities: the detail holds its own copy of the post
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back rebuilds its extras from bytes, so
        // any change the test later sees in the list has come through pos, not through a shared
        // object.
        open.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TimelineDetailActivity detail = Robolectric.buildActivity(TimelineDetailActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        TestSupport.waitFor(() -> comments(detail).getAdapter() != null);
        return detail;
    }

    private static ListView comments(Activity detail) {
        return (ListView) detail.findViewById(R.id.listComments);
    }

    /**
     * The toolbar menu may be filled after setup, so its follow item is waited for.
     */
    private static Menu menu(Activity activity) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
        TestSupport.waitFor(() -> menu.findItem(R.id.follow) != null);
        return menu;
    }

    @Test
    public void detailLikesCommentsUnfollowsReportsAndOffersTheImage() {
        TimelineDetailActivity detail = detailOfOwnPost(TestSupport.data());
        TextView loveCount = (TextView) detail.findViewById(R.id.loveCount);
        // Post 3 starts with one comment.
        assertEquals(1, comments(detail).getAdapter().getCount());

        detail.findViewById(R.id.love).performClick();
        // The post starts with two likes and not liked by this user: the first tap makes 3 and
        // sets liked, and the second tap returns it to 2.
        TestSupport.waitFor(() -> "3".equals(loveCount.getText().toString()));
        assertEquals("1", latest(1).getLiked());
        detail.findViewById(R.id.love).performClick();
        TestSupport.waitFor(() -> "2".equals(loveCount.getText().toString()));
        assertEquals("2", latest(1).getLiker());

        // an empty comment sends nothing; a written one shows and counts
        detail.findViewById(R.id.sendButton).performClick();
        // The button stays enabled because the empty text was not sent.
        assertTrue(detail.findViewById(R.id.sendButton).isEnabled());
        // Waits for the clock to turn to a new second, so both comments below fall in the same
        // second of time_entry.
        TestSupport.startOfSecond();
        ((EditText) detail.findViewById(R.id.commentEditText)).setText("Keren sekali");
        detail.findViewById(R.id.sendButton).performClick();
        TestSupport.waitFor(() -> comments(detail).getAdapter().getCount() == 2);
        assertEquals("2 Comments", text(detail, R.id.komentar));
        assertEquals("2", latest(1).getComment());
        // a second comment in the same second goes on top
        ((EditText) detail.findViewById(R.id.commentEditText)).setText("Aku ikut ya!");
        detail.findViewById(R.id.sendButton).performClick();
        TestSupport.waitFor(() -> comments(detail).getAdapter().getCount() == 3);
        // With equal times, the later comment is listed first.
        assertEquals("Aku ikut ya!", ((Comment) comments(detail).getAdapter().getItem(0)).getMessage());
        assertEquals("Keren sekali", ((Comment) comments(detail).getAdapter().getItem(1)).getMessage());
        assertEquals("3 Comments", text(detail, R.id.komentar));
        assertEquals("3", latest(1).getComment());

        // the post is followed (its own), so the menu offers unfollow, and the image items
        Menu menu = menu(detail);
        // The post is the user's own and followed, so follow is hidden; it has an image, so
        // download shows.
        assertFalse(menu.findItem(R.id.follow).isVisible());
        assertTrue(menu.findItem(R.id.download).isVisible());
        menu.performIdentifierAction(R.id.unfollow, 0);
        toast("You no longer follow this post");
        // The post at pos in the list now reads is_unfollow "0", and the menu swaps to offer
        // follow.
        assertEquals("0", latest(1).getIs_unfollow());
        TestSupport.waitFor(() -> menu.findItem(R.id.follow).isVisible());
        assertFalse(menu.findItem(R.id.unfollow).isVisible());

        menu.performIdentifierAction(R.id.report, 0);
        AlertDialog report = dialog();
        // The report dialog's text field has no id here, so it is found by walking the dialog's
        // decor view.
        editText(report.getWindow().getDecorView()).setText("Spam");
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("Thank you, your report has been sent");

        detail.findViewById(R.id.image).performClick();
        dialog().getListView().performItemClick(null, 0, 0);
        assertTrue(started(detail, ImageViewActivity.class).getStringExtra("url").endsWith("/files/cover.png"));
        menu.performIdentifierAction(R.id.download, 0);
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Activity.DOWNLOAD_SERVICE);
        // The download is queued through DownloadManager, whose shadow counts the requests.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void detailByPushPostIdPagesCommentsAndFollows() {
        JsonObject data = TestSupport.data();
        // Seventeen comments, 10 to 26, on post 2, a minute apart, so comment 26 is the newest.
        for (int i = 10; i < 27; i++) {
            data.getAsJsonArray("comments").add(JsonParser.parseString("{comment_id:'" + i + "',table:timeline,table_id:'2',"
                    + "user_id:'4',message:'Komentar " + i + "',time_entry:'2024-05-05 10:" + i + ":00'}"));
        }
        TestSupport.startServer(data);
        TestSupport.saveLogin(RuntimeEnvironment.getApplication());
        // The detail is opened with only a post id, so it loads the post itself.
        TimelineDetailActivity detail = Robolectric.buildActivity(TimelineDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TimelineDetailActivity.class).putExtra("postID", "2")).setup().get();
        TestSupport.waitFor(() -> comments(detail).getAdapter() != null);
        assertEquals("Budi Wota", text(detail, R.id.nama));
        // The first page holds 15 comments; loading more brings the other two and hides the button
        // because none are left.
        assertEquals(15, comments(detail).getAdapter().getCount());
        View more = detail.findViewById(R.id.loadingButton);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        TestSupport.waitFor(() -> comments(detail).getAdapter().getCount() == 17);
        assertEquals(View.INVISIBLE, more.getVisibility());
        // Newest first after the second page as well.
        assertEquals("Komentar 26", ((Comment) comments(detail).getAdapter().getItem(0)).getMessage());

        // not followed and without an image: follow shows, unfollow and the image items do not
        Menu menu = menu(detail);
        assertFalse(menu.findItem(R.id.unfollow).isVisible());
        assertFalse(menu.findItem(R.id.view).isVisible());
        menu.performIdentifierAction(R.id.follow, 0);
        toast("You follow this post");
    }

    @Test
    public void rowActionsLikeOpenProfileFollowReportHideOthersAndDeleteOwn() {
        HomeActivity home = home(TestSupport.data());
        RecyclerView latest = list(TestSupport.openFromDrawer(home, R.id.menu_timeline, "timeline"), 0, 4);
        View budi = row(latest, 2); // post 2 by user 3, without an image
        budi.findViewById(R.id.love).performClick();
        // A like from the row updates the shared list's copy of post 2.
        TestSupport.waitFor(() -> "1".equals(latest(2).getLiker()));
        assertEquals("1", latest(2).getLiked());
        budi.findViewById(R.id.photo).performClick();
        assertEquals("3", started(home, ProfileActivity.class).getStringExtra("userID"));

        // Another user's post offers follow, report and hide, with no image items.
        assertEquals(Arrays.asList("Follow", "Report", "Hide"), options(budi, "Follow"));
        toast("You follow this post");
        // After following, the post reads is_unfollow "1".
        assertEquals("1", latest(2).getIs_unfollow());
        options(budi, "Hide");
        // Hiding needs the dialog confirmed, after which the row leaves the list.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("Post hidden");
        assertEquals(3, latest.getAdapter().getItemCount());

        // the user's own post with an image: no report or hide, but delete and the image items
        View own = row(latest, 1);
        // The own post with an image offers unfollow, delete and the three image items.
        assertEquals(Arrays.asList("Unfollow", "Delete", "View Image", "Set as Wallpaper", "Download"), options(own, "Delete"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("Post deleted");
        // After the delete, two rows remain.
        assertEquals(2, latest.getAdapter().getItemCount());
        row(latest, 1).performLongClick(); // post 1, with an image
        dialog().getListView().performItemClick(null, 0, 0);
        assertTrue(started(home, ImageViewActivity.class).getStringExtra("url").endsWith("/files/banner.png"));

        // the server deletes a post for its owner only
        assertEquals("Only the owner can delete this post", answer(c -> ApiClient.getJKTApiClient().deletePost("token-1", "en", "1", c)).getMessage());
    }

    @Test
    public void aRowsAnswerChangesItsPostAfterTheRowWasScrolledAwayAndReused() {
        // Eleven extra posts make fifteen, one full page.
        JsonObject data = TestSupport.data();
        for (int i = 5; i <= 15; i++) {
            data.getAsJsonArray("timeline").add(post("" + i, "3", "Pesan " + i));
        }
        HomeActivity home = home(data);
        RecyclerView latest = list(TestSupport.openFromDrawer(home, R.id.menu_timeline, "timeline"), 0, 15);
        // Each option is taken on the top row of a list scrolled back to the top.
        for (String option : Arrays.asList("Follow", "Hide")) {
            latest.scrollToPosition(0);
            Timeline asked = latest(0);
            View top = row(latest, 0);
            // While the server holds its answers, the option is chosen and the list is scrolled
            // until row 0's holder is recycled, so that holder may show another post when the
            // answer lands.
            TestSupport.whileServerWaits(() -> {
                options(top, option);
                if (option.equals("Hide")) {
                    dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
                TestSupport.scrollToEnd(latest);
                TestSupport.waitFor(() -> latest.findViewHolderForAdapterPosition(0) == null);
            });
            // A snapshot taken before the answer: each post should keep its flag except the one
            // asked about, which should become followed.
            List<Timeline> before = new ArrayList<>(TimelineChildFragment.timelineList);
            List<String> follows = new ArrayList<>();
            for (Timeline post : before) {
                // The comparison is by identity, so it is exactly the Timeline the row was bound
                // to.
                follows.add(post == asked ? "1" : post.getIs_unfollow());
            }
            toast(option.equals("Hide") ? "Post hidden" : "You follow this post");
            for (int i = 0; i < before.size(); i++) {
                assertEquals(follows.get(i), before.get(i).getIs_unfollow());
            }
            if (option.equals("Hide")) {
                before.remove(asked);
            }
            // For hide, only the asked post is removed and the rest keep their order.
            assertEquals(before, TimelineChildFragment.timelineList);
        }
    }

    @Test
    public void commentsLikeOpenProfileAndOnlyTheWritersOwnDeleteAfterConfirming() {
        JsonObject data = TestSupport.data();
        // A copy of the first comment, rewritten as comment 5 by user 1, is listed first on post
        // 3.
        JsonObject mine = data.getAsJsonArray("comments").get(0).getAsJsonObject().deepCopy();
        mine.addProperty("comment_id", "5");
        mine.addProperty("user_id", "1");
        mine.addProperty("time_entry", "2024-05-03 22:00:00");
        data.getAsJsonArray("comments").add(mine);
        TimelineDetailActivity detail = detailOfOwnPost(data);
        ListView comments = comments(detail);
        assertEquals(2, comments.getAdapter().getCount());
        // getView with a null convertView builds a fresh row each time, so the row is built again
        // below to read the new label.
        View budi = comments.getAdapter().getView(1, null, comments);
        // Delete is hidden on another writer's comment.
        assertEquals(View.GONE, budi.findViewById(R.id.delete).getVisibility());
        assertEquals("Like (0)", text(budi, R.id.like));
        budi.findViewById(R.id.like).performClick();
        TestSupport.waitFor(() -> "Unlike (1)".equals(((TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.like)).getText().toString()));
        budi.findViewById(R.id.image).performClick();
        assertEquals("3", started(detail, ProfileActivity.class).getStringExtra("userID"));

        View own = comments.getAdapter().getView(0, null, comments);
        own.findViewById(R.id.delete).performClick();
        // The negative button cancels, so the count stays 2.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, comments.getAdapter().getCount());
        own.findViewById(R.id.delete).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> comments.getAdapter().getCount() == 1);
        // Asked directly with this token for comment 1, the server refuses the delete and gives
        // this message.
        assertEquals("Only the writer can delete this comment", answer(c -> ApiClient.getJKTApiClient().deleteComment("token-1", "en", "1", c)).getMessage());
    }

    @Test
    public void fanBaseTabsListGroupsAndAGroupTimelinePostsToThatGroup() {
        HomeActivity home = home(TestSupport.data());
        Fragment fanbase = TestSupport.openFromDrawer(home, R.id.menu_fanbase, "fanbase");
        ViewPager pager = (ViewPager) fanbase.getView().findViewById(R.id.pager);
        // The fan base pager has six tabs, the last at index 5.
        assertEquals("Team J", pager.getAdapter().getPageTitle(0));
        assertEquals("Graduates", pager.getAdapter().getPageTitle(5));
        assertEquals("Fanbase Ayu", ((TextView) row(list(fanbase, 0, 1), 0).findViewById(R.id.name)).getText().toString());
        pager.setCurrentItem(2);
        View gita = row(list(fanbase, 2, 1), 0);
        assertEquals("Fanbase Gita", ((TextView) gita.findViewById(R.id.name)).getText().toString());

        // a group without posts yet: its first post
        gita.performClick();
        Intent open = started(home, ProfileActivity.class);
        // The group id travels as the group extra, and the profile then shows the group's timeline
        // with its tabs hidden.
        assertEquals("6", open.getStringExtra("group"));
        ProfileActivity group = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        assertEquals("Fanbase Gita", group.getTitle().toString());
        assertEquals(View.GONE, group.findViewById(R.id.tabs).getVisibility());
        // The group has no posts yet, so its list holds zero rows.
        RecyclerView posts = list(group.getSupportFragmentManager().findFragmentByTag("timeline"), 0, 0);
        // In the group's layout the button sits two levels above the list.
        View fab = ((View) posts.getParent().getParent()).findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        IntentForResult request = writePost(group, "Ayo kumpul di teater", false);
        assertEquals("6", request.intent.getStringExtra("group"));
        // lastID is empty because the group has no posts.
        assertEquals("", request.intent.getStringExtra("lastID"));

        shadowOf(group).receiveResult(request.intent, 22, null);
        shadowOf(Looper.getMainLooper()).idle();
        list(group.getSupportFragmentManager().findFragmentByTag("timeline"), 0, 1);
        assertEquals("Ayo kumpul di teater", latest(0).getMessage());
        // The new post lands in group 6.
        assertEquals("6", latest(0).getGroup_id());
    }

    @Test
    public void anotherUsersProfileShowsTheUserAndTheirTimeline() {
        HomeActivity home = home(TestSupport.data());
        // Tapping the name on row 2, post 2 by user 3, opens the writer's profile.
        row(list(TestSupport.openFromDrawer(home, R.id.menu_timeline, "timeline"), 0, 4), 2).findViewById(R.id.nama).performClick();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, started(home, ProfileActivity.class)).setup();
        ProfileActivity profile = controller.get();
        assertEquals("Budi Wota", profile.getTitle().toString());
        ViewPager pager = (ViewPager) profile.findViewById(R.id.pager);
        assertEquals("Timeline", pager.getAdapter().getPageTitle(1));
        View user = page(profile, 0).getView();
        // The profile details come from the server, so the city is waited for.
        TestSupport.waitFor(() -> "Bandung".equals(text(user, R.id.city)));
        assertEquals("Budi Wota", text(user, R.id.name));
        // This user is not verified, so the badge is INVISIBLE.
        assertEquals(View.INVISIBLE, user.findViewById(R.id.verified).getVisibility());
        // The member card is loaded off the main thread, so its drawable is waited for.
        TestSupport.waitFor(() -> ((ImageView) user.findViewById(R.id.membercard)).getDrawable() != null);
        list(page(profile, 1), 0, 1);
        assertEquals("Siapa yang nonton teater minggu ini?", latest(0).getMessage());
        // back home, its own button still writes a post (the profile's timeline left it alone)
        controller.pause().stop().destroy();
        // HomeActivity.fab is static; after the profile is destroyed it still starts PostActivity
        // with code 22 from home.
        HomeActivity.fab.performClick();
        assertEquals(22, shadowOf(home).getNextStartedActivityForResult().requestCode);

        Intent sinta = new Intent(home, ProfileActivity.class).putExtra("userID", "4").putExtra("name", "Sinta Oshi");
        View official = page(Robolectric.buildActivity(ProfileActivity.class, sinta).setup().get(), 0).getView();
        // User 4 is verified, so the badge becomes visible once the profile loads.
        TestSupport.waitFor(() -> official.findViewById(R.id.verified).getVisibility() == View.VISIBLE);
        Intent unknown = new Intent(home, ProfileActivity.class).putExtra("userID", "99").putExtra("name", "?");
        // An unknown user id leaves the profile with only a toast saying the user was not found.
        Robolectric.buildActivity(ProfileActivity.class, unknown).setup();
        toast("User not found");
    }
}
