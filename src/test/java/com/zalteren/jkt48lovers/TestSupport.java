package com.zalteren.jkt48lovers;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.model.User;
import com.zalteren.jkt48lovers.server.FanClubServer;

import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the replacement server on one free loopback port for the whole run (the
 * app reads its address once), restarted with each test's data, and waiting for Retrofit's
 * callbacks on the main looper.
 */
public final class TestSupport {
    private static FanClubServer server;
    private static int port;

    private TestSupport() {
    }

    /** The tests' own data (src/test/resources/test-data.json), to change before startServer. */
    public static JsonObject data() {
        return JsonParser.parseReader(new InputStreamReader(
                TestSupport.class.getResourceAsStream("/test-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static FanClubServer startServer(JsonObject data) {
        if (server != null) {
            server.stop();
        }
        server = FanClubServer.start(port, new StringReader(data.toString()));
        if (port == 0) {
            port = Integer.parseInt(server.url().replaceAll(".*:", ""));
            System.setProperty("jkt48.api.url", server.url());
            System.setProperty("jkt48.chat.url", server.url() + "/media/messaging/chat");
            System.setProperty("jkt48.twitter.url", server.url() + "/twitter");
        }
        return server;
    }

    public static FanClubServer startServer() {
        return startServer(data());
    }

    /** Saves the login of user 1 of the test data (its token is kept valid by the server). */
    public static User saveLogin(Context context) {
        JsonObject user = data().getAsJsonArray("users").get(0).getAsJsonObject();
        user.addProperty("result", "success");
        User login = new Gson().fromJson(user, User.class);
        Util.saveLogin(Util.getPreferences(context), login);
        return login;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the steps while the server answers nothing: what they send is answered after them. */
    public static void whileServerWaits(Runnable steps) {
        synchronized (server) {
            steps.run();
        }
    }

    /** Stops the server, as a lost network does, until the next startServer. */
    public static void stopServer() {
        server.stop();
    }

    /** Scrolls a list to its last row and lets it settle, as a finger fling does. */
    public static void scrollToEnd(View list) {
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).smoothScrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        } else {
            ((ListView) list).smoothScrollToPosition(((ListView) list).getAdapter().getCount() - 1);
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Scrolls the list to its first row, then to its end, so that the end is reached again. */
    public static void scrollAgainToEnd(View list) {
        if (list instanceof ListView) {
            ((ListView) list).setSelection(0);
            waitFor(() -> ((ListView) list).getFirstVisiblePosition() == 0);
        } else {
            ((RecyclerView) list).scrollToPosition(0);
            waitFor(() -> ((RecyclerView) list).findViewHolderForAdapterPosition(0) != null);
        }
        scrollToEnd(list);
    }

    /**
     * Loses the list's next page to the network (its error shows), then reaches the end again with
     * the server back on the given data.
     */
    public static void loseAPageThenScrollAgain(View list, JsonObject data) {
        stopServer();
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(list);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        startServer(data);
        scrollAgainToEnd(list);
    }

    /**
     * Opens a list whose cached first page of rows rows shows at once, and reaches its end before
     * the fresh page is in: once that page is in, the list still holds rows rows. Then its next
     * page is lost to the network and asked for again. Returns the list.
     */
    public static View reachEndBeforeFreshPage(Supplier<View> open, int rows, JsonObject data) {
        View[] list = new View[1];
        Object[] cached = new Object[1];
        whileServerWaits(() -> {
            list[0] = open.get();
            cached[0] = adapter(list[0]);
            scrollToEnd(list[0]);
        });
        waitFor(() -> count(list[0]) != rows || cached[0] != adapter(list[0]));
        assertEquals(rows, count(list[0]));
        loseAPageThenScrollAgain(list[0], data);
        return list[0];
    }

    private static Object adapter(View list) {
        return list instanceof ListView ? ((ListView) list).getAdapter() : ((RecyclerView) list).getAdapter();
    }

    /** The rows of a ListView or RecyclerView, 0 before it has an adapter. */
    public static int count(View list) {
        Object adapter = adapter(list);
        return adapter == null ? 0 : list instanceof ListView ? ((ListView) list).getCount() : ((RecyclerView.Adapter) adapter).getItemCount();
    }

    /** Waits for the start of the next second: what is sent soon after gets one server time_entry. */
    public static void startOfSecond() {
        try {
            Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks a drawer entry as a user does: the drawer open, a tap on the entry, the drawer closed. */
    public static void openFromDrawer(HomeActivity home, int menuId) {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(menuId, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer entry and returns the screen it shows, found by tag, once it has its view. */
    public static Fragment openFromDrawer(HomeActivity home, int menuId, String tag) {
        openFromDrawer(home, menuId);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks the shown view under root whose text is the given one. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no view shows " + text + " in " + texts(root));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the given class under view (a GridView only once it has rows). */
    public static <T extends View> T first(Class<T> type, View view) {
        if (type.isInstance(view) && !(view instanceof GridView && ((GridView) view).getChildCount() == 0)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(type, ((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
