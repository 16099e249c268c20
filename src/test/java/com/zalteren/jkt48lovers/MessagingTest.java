/*
 * Robolectric tests of user search, the inbox, chats and group membership against a FanClubServer
 * holding fixture data. setUp adds a third group, and each test edits data further before start()
 * launches the server and stores the login. Activities are built from the intents the app starts,
 * or from chat(), which builds the intent a chat push would open. call and inboxOf reach the
 * server as other users would, to check what they see. Chat polling runs on the main looper, so
 * nextPoll and toTop move the looper's clock, and PesanActivity.listMessage and
 * MemberGroupActivity.listUser are read directly.
 */
package com.zalteren.jkt48lovers;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalteren.jkt48lovers.adapter.AdapterMemberGroup;
import com.zalteren.jkt48lovers.model.Message;
import com.zalteren.jkt48lovers.model.User;
import com.zalteren.jkt48lovers.server.FanClubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * Set by start() and replaced when a test restarts the server; call builds its URLs from it.
     */
    private FanClubServer server;
    /**
     * Fresh fixture JSON for each test. Tests add users, members or messages to it before start().
     */
    private JsonObject data;

    @Before
    public void setUp() {
        data = TestSupport.data();
        // a group of user 4 with user 1 as a plain member
        JsonObject group = new JsonObject();
        // Type 2 is the kind the tests open as a group chat. User 4 owns it, and user 1 is in it
        // without being owner.
        group.addProperty("list_id", "3");
        group.addProperty("type", 2);
        group.addProperty("title", "Grup Sinta");
        group.addProperty("owner_id", "4");
        group.addProperty("time_entry", "2024-05-01 09:00:00");
        JsonArray members = new JsonArray();
        members.add("4");
        members.add("1");
        group.add("members", members);
        data.getAsJsonArray("message_lists").add(group);
    }

    private void start() {
        // The server starts first and then the login is stored on the application context, so the
        // first request of any screen carries the token.
        server = TestSupport.startServer(data);
        TestSupport.saveLogin(RuntimeEnvironment.getApplication());
    }

    /** The intent a "message" push builds (ParseReceiver). */
    private static Intent chat(int type, String listID, String name, int owner) {
        // In this intent the owner extra 1 opens the chat as its owner. That is what shows the
        // member and delete entries, as chatMenuFollowsTypeAndOwnership checks.
        return new Intent(RuntimeEnvironment.getApplication(), PesanActivity.class).putExtra("type", type)
                .putExtra("listID", listID).putExtra("nama", name).putExtra("owner", owner);
    }

    /** The members of the group chat Wota Jakarta, opened from the chat's menu as its owner does. */
    private static ActivityController<MemberGroupActivity> wotaJakartaMembers() {
        // The chat is opened with type 2 and owner 1, so its member entry starts
        // MemberGroupActivity in the owner's mode. The controller is returned so tests can pause
        // and resume it to reload the list.
        PesanActivity pesan = Robolectric.buildActivity(PesanActivity.class, chat(2, "2", "Wota Jakarta", 1)).setup().get();
        shadowOf(pesan).clickMenuItem(R.id.member);
        return Robolectric.buildActivity(MemberGroupActivity.class, shadowOf(pesan).getNextStartedActivity()).setup();
    }

    /** The row of a list whose views show the text. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so the wanted row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + TestSupport.texts(list));
    }

    private static AlertDialog dialog() {
        // The dialog most recently shown, which is the confirmation or input dialog a menu entry
        // or click just opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Calls the server as another client would (POST when a form is given). */
    private String call(String path, String form) throws Exception {
        // HttpURLConnection sends GET by default. Writing a body with doOutput set turns the
        // request into a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws for an error status, so a refused call fails the test instead of
        // returning the error body.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the body, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return body.toString("UTF-8");
    }

    private String inboxOf(String token) throws Exception {
        // Returns the conversation list as the user of the given token sees it.
        return call("/content/message-list.php?locale=en&token=" + token, null);
    }

    /** Runs the chat-log poll once more (it repeats every 1500 ms). */
    private static void nextPoll() {
        // Moving the main looper clock on by one interval runs the poll that was queued on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static Menu toolbarMenu(android.app.Activity activity) {
        // Idling first runs the posted work that fills the toolbar menu.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
    }

    /** Users "Fans from" up to "Fans to" (exclusive) of Bogor, with those ids. */
    private void fans(int from, int to) {
        // For example, fans(10, 27) adds 17 users with ids "10" to "26", all named "Fans …", so a
        // search for "fans" matches 17.
        for (int i = from; i < to; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("user_id", String.valueOf(i));
            u.addProperty("name", "Fans " + i);
            u.addProperty("city", "Bogor");
            data.getAsJsonArray("users").add(u);
        }
    }

    @Test
    public void searchFromTheDrawerPagesMatchesAndARowOpensTheProfile() {
        fans(10, 27);
        start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.openFromDrawer(home, R.id.menu_search);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), next.getComponent().getClassName());

        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.list);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("fans");
        // Search opened from the drawer lists 15 of the 17 matches. Its rows offer no message
        // button.
        TestSupport.click(search.getWindow().getDecorView(), search.getString(R.string.search));
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        assertFalse(TestSupport.texts(list).contains(search.getString(R.string.message)));

        // scrolling near the end of the first page asks for page 2
        list.smoothScrollToPosition(14);
        // The smooth scroll runs on the main looper clock, so two seconds are let pass for it to
        // settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Page 2 adds the last 2 matches: 15 + 2 = 17.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 17);

        // Scrolling back puts the first match on screen, since row only looks at attached
        // children.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        row(list, "Fans 10").performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10", profile.getStringExtra("userID"));
        assertEquals("Fans 10", profile.getStringExtra("name"));
    }

    @Test
    public void searchFromTheInboxStartsAChatWithTheUser() {
        start();
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        shadowOf(inbox).clickMenuItem(R.id.searchUser);
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.list);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("sinta");
        // cariUser is the search button's handler, called here directly.
        search.cariUser(null);
        TestSupport.waitFor(() -> list.getChildCount() == 1);

        // Search opened from the inbox shows a message button. It starts a chat whose Message
        // extra is of type 1, a one-to-one chat.
        TestSupport.click(list, search.getString(R.string.message));
        TestSupport.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent next = shadowOf(search).getNextStartedActivity();
        Message conversation = (Message) next.getSerializableExtra("inbox");
        assertEquals("Sinta Oshi", conversation.getName());
        assertEquals(1, conversation.getType());

        PesanActivity pesan = Robolectric.buildActivity(PesanActivity.class, next).setup().get();
        assertEquals("Sinta Oshi", pesan.getTitle().toString());
    }

    @Test
    public void inboxFromTheToolbarListsConversationsAndARowOpensTheChat() throws Exception {
        start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.inbox);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), next.getComponent().getClassName());

        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.list);
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("Grup Sinta"));
        // A group row shows its member count, and a one-to-one row shows its latest message.
        assertTrue(TestSupport.texts(row(list, "Wota Jakarta")).contains("3 " + inbox.getString(R.string.member)));
        assertTrue(TestSupport.texts(row(list, "Budi Wota")).contains("Halo juga, mau nonton teater?"));
        // unread conversations light the home toolbar's inbox icon again
        assertEquals(ContextCompat.getDrawable(home, R.drawable.ic_chat_active).getConstantState(),
                HomeActivity.menu.findItem(R.id.inbox).getIcon().getConstantState());

        row(list, "Budi Wota").performClick();
        Message conversation = (Message) shadowOf(inbox).getNextStartedActivity().getSerializableExtra("inbox");
        // The clicked row's conversation is list "1".
        assertEquals("1", conversation.getList_id());
    }

    @Test
    public void createGroupNeedsANameAndOpensTheNewGroupsChat() throws Exception {
        start();
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        shadowOf(inbox).clickMenuItem(R.id.createNewGroup);
        // Confirming with an empty name shows the string please_insert_email and starts nothing.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(inbox.getString(R.string.please_insert_email), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(inbox).getNextStartedActivity());

        shadowOf(inbox).clickMenuItem(R.id.createNewGroup);
        TestSupport.first(EditText.class, dialog().getWindow().getDecorView()).setText("Grup Baru");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(inbox).peekNextStartedActivity() != null);
        Intent next = shadowOf(inbox).getNextStartedActivity();
        Message group = (Message) next.getSerializableExtra("inbox");
        assertEquals("Grup Baru", group.getName());
        // The new group comes back as type 2, owned by the creator, and appears in the server's
        // inbox for token-1.
        assertEquals(2, group.getType());
        assertEquals(1, group.getIs_owner());
        assertTrue(inboxOf("token-1").contains("Grup Baru"));

        PesanActivity pesan = Robolectric.buildActivity(PesanActivity.class, next).setup().get();
        assertEquals("Grup Baru", pesan.getTitle().toString());
    }

    @Test
    public void chatShowsDateHeadersSendsTextAndPollsTheChatLog() throws Exception {
        JsonObject later = new JsonObject();
        later.addProperty("message_id", "5");
        later.addProperty("list_id", "1");
        later.addProperty("user_id", "3");
        later.addProperty("message", "Besok ketemu?");
        later.addProperty("time_entry", "2024-05-03 08:00:00");
        data.getAsJsonArray("messages").add(later);
        // The copy keeps the same time as the message before it, so the two differ only in id and
        // text.
        JsonObject sameSecond = later.deepCopy();
        sameSecond.addProperty("message_id", "6");
        sameSecond.addProperty("message", "Jam berapa? <3");
        data.getAsJsonArray("messages").add(sameSecond);
        start();
        PesanActivity pesan = Robolectric.buildActivity(PesanActivity.class, chat(1, "1", "Budi Wota", 1)).setup().get();
        RecyclerView list = (RecyclerView) pesan.findViewById(R.id.list);
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("Besok ketemu?"));
        StringBuilder shown = new StringBuilder();
        // Header rows carry a date in getTanggal and are written in brackets; message rows are
        // written as their text.
        for (Message m : PesanActivity.listMessage) {
            shown.append(m.getTanggal() != null ? "[" + m.getTanggal() + "]" : m.getMessage()).append("|");
        }
        // messages of the same second in sending order; "<3" shows as the heart
        assertEquals("[02 May 2024]|Halo Budi!|Halo juga, mau nonton teater?|[03 May 2024]|Besok ketemu?|Jam berapa? <3|",
                shown.toString());
        // The list shows "<3" as the heart character U+2764.
        assertTrue(TestSupport.texts(list).contains("Jam berapa? \u2764"));

        // an empty text sends nothing; a text is sent, cleared, and comes back through the poll
        pesan.findViewById(R.id.sendButton).performClick();
        EditText text = (EditText) pesan.findViewById(R.id.messageEditText);
        text.setText("Apa kabar?");
        pesan.findViewById(R.id.sendButton).performClick();
        TestSupport.waitFor(() -> text.getText().length() == 0 && text.isEnabled());
        // The server's answer for token-3 has five message ids: the two fixture messages, the two
        // added above and the one just sent. split gives one more piece than there are keys.
        String seenByBudi = call("/content/message.php?locale=en&token=token-3&list_id=1&page=1&last_id=", null);
        assertEquals(5, seenByBudi.split("\"message_id\"").length - 1);
        nextPoll();
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("Apa kabar?"));

        // another member's message
        call("/user/message.php", "locale=en&token=token-3&list_id=1&message=Sampai+jumpa");
        nextPoll();
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("Sampai jumpa"));
    }

    /**
     * Counts message rows only, leaving out date headers.
     */
    private static int messages() {
        int count = 0;
        for (Message m : PesanActivity.listMessage) {
            count += m.getTanggal() == null ? 1 : 0;
        }
        return count;
    }

    /** Scrolls the chat up to its first row and lets it settle there. */
    private static void toTop(RecyclerView list) {
        // Jumping to row 10 and then smooth-scrolling to row 0 moves the list toward the top as a
        // user would. The three idle seconds let the scroll finish.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void olderMessagesLoadPageByPageAFailedPageIsAskedForAgainAndANewDayComesUnderItsHeader() throws Exception {
        // 43 old messages, ids 10 to 52, bring chat 1 to 45 messages in all.
        for (int i = 10; i < 53; i++) {
            JsonObject old = new JsonObject();
            old.addProperty("message_id", String.valueOf(i));
            old.addProperty("list_id", "1");
            old.addProperty("user_id", "3");
            old.addProperty("message", "Pesan lama " + i);
            old.addProperty("time_entry", "2024-05-01 10:" + i + ":00");
            data.getAsJsonArray("messages").add(old);
        }
        start();
        PesanActivity pesan = Robolectric.buildActivity(PesanActivity.class, chat(1, "1", "Budi Wota", 1)).setup().get();
        RecyclerView list = (RecyclerView) pesan.findViewById(R.id.list);
        // The first page holds the newest 20 messages.
        TestSupport.waitFor(() -> PesanActivity.listMessage != null && messages() == 20);

        // the top reached twice while the older page is on its way: that page, then the next
        TestSupport.whileServerWaits(() -> {
            toTop(list);
            toTop(list);
        });
        TestSupport.waitFor(() -> messages() == 40);
        // With the server stopped, reaching the top again shows an error toast. After a restart
        // the next scroll asks for the same page and brings all 45 messages.
        TestSupport.stopServer();
        int toasts = ShadowToast.shownToastCount();
        toTop(list);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        server = TestSupport.startServer(data);
        toTop(list);
        TestSupport.waitFor(() -> messages() == 45);

        // a message of a new day comes under its date header, and the next one follows it
        call("/user/message.php", "locale=en&token=token-3&list_id=1&message=Hari+baru");
        nextPoll();
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("Hari baru"));
        // The new message is the last row, and a date header sits right before it.
        int last = PesanActivity.listMessage.size() - 1;
        assertEquals("Hari baru", PesanActivity.listMessage.get(last).getMessage());
        assertTrue(PesanActivity.listMessage.get(last - 1).getTanggal() != null);
        call("/user/message.php", "locale=en&token=token-3&list_id=1&message=Lagi");
        nextPoll();
        // A second new message follows without a new header: 45 + 2 = 47 message rows.
        TestSupport.waitFor(() -> messages() == 47);
    }

    @Test
    public void chatMenuFollowsTypeAndOwnership() {
        start();
        // One-to-one chats show only delete, the owner of a group sees members and delete, and a
        // plain member sees members and leave.
        Menu single = toolbarMenu(Robolectric.buildActivity(PesanActivity.class, chat(1, "1", "Budi Wota", 1)).setup().get());
        assertFalse(single.findItem(R.id.member).isVisible());
        assertFalse(single.findItem(R.id.leave).isVisible());
        assertTrue(single.findItem(R.id.delete).isVisible());
        Menu owner = toolbarMenu(Robolectric.buildActivity(PesanActivity.class, chat(2, "2", "Wota Jakarta", 1)).setup().get());
        assertTrue(owner.findItem(R.id.member).isVisible());
        assertFalse(owner.findItem(R.id.leave).isVisible());
        assertTrue(owner.findItem(R.id.delete).isVisible());
        Menu member = toolbarMenu(Robolectric.buildActivity(PesanActivity.class, chat(2, "3", "Grup Sinta", 0)).setup().get());
        assertTrue(member.findItem(R.id.member).isVisible());
        assertTrue(member.findItem(R.id.leave).isVisible());
        assertFalse(member.findItem(R.id.delete).isVisible());
    }

    /** Picks a chat menu entry and confirms its dialog. */
    private static PesanActivity confirm(Intent intent, int item) {
        // The caller waits for the outcome, since the server answers the confirmation
        // asynchronously.
        PesanActivity pesan = Robolectric.buildActivity(PesanActivity.class, intent).setup().get();
        shadowOf(pesan).clickMenuItem(item);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return pesan;
    }

    @Test
    public void hidingLeavingAndDeletingCloseTheChat() throws Exception {
        start();
        PesanActivity hidden = confirm(chat(1, "1", "Budi Wota", 1), R.id.delete);
        TestSupport.waitFor(hidden::isFinishing);
        // Hiding a one-to-one chat removes it from user 1's inbox only. The other user still sees
        // the conversation.
        assertFalse(inboxOf("token-1").contains("Budi Wota"));
        assertTrue(inboxOf("token-3").contains("Tes Pengguna"));

        // only the owner may delete a group: the server's answer shows and the chat stays
        PesanActivity notOwner = confirm(chat(2, "3", "Grup Sinta", 1), R.id.delete);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Only the owner can delete this group", ShadowToast.getTextOfLatestToast());
        assertFalse(notOwner.isFinishing());

        // Leaving a group removes it from the leaver's inbox while its owner (token-4) keeps it.
        PesanActivity left = confirm(chat(2, "3", "Grup Sinta", 0), R.id.leave);
        TestSupport.waitFor(left::isFinishing);
        assertFalse(inboxOf("token-1").contains("Grup Sinta"));
        assertTrue(inboxOf("token-4").contains("Grup Sinta"));

        // The owner's delete removes the group for its members too.
        PesanActivity deleted = confirm(chat(2, "2", "Wota Jakarta", 1), R.id.delete);
        TestSupport.waitFor(deleted::isFinishing);
        assertFalse(inboxOf("token-3").contains("Wota Jakarta"));
    }

    @Test
    public void membersFromTheChatMenuOwnerKicksAndAddsThroughSearch() {
        start();
        ActivityController<MemberGroupActivity> controller = wotaJakartaMembers();
        MemberGroupActivity members = controller.get();
        RecyclerView list = (RecyclerView) members.findViewById(R.id.list);
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("Sinta Oshi"));
        // The owner's row is marked "Admin".
        assertTrue(TestSupport.texts(row(list, "Tes Pengguna")).contains("Admin"));

        // "X" kicks a member once its dialog is confirmed.
        TestSupport.click(row(list, "Budi Wota"), "X");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !TestSupport.texts(list).contains("Budi Wota"));

        // add mode: a member already there is refused, a new one is added and the search closes
        members.findViewById(R.id.addMember).performClick();
        Intent add = shadowOf(members).getNextStartedActivity();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, add).setup().get();
        RecyclerView found = (RecyclerView) search.findViewById(R.id.list);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("a");
        search.cariUser(null);
        TestSupport.waitFor(() -> TestSupport.texts(found).contains("Sinta Oshi"));
        TestSupport.click(row(found, "Sinta Oshi"), search.getString(R.string.add));
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Sinta Oshi is already a member", ShadowToast.getTextOfLatestToast());
        TestSupport.click(row(found, "Budi Wota"), search.getString(R.string.add));
        TestSupport.waitFor(search::isFinishing);
        // Pausing and resuming the member screen loads its list again, which now shows the
        // re-added member.
        controller.pause().resume();
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("Budi Wota"));
    }

    @Test
    public void membersLoadPageByPageAKickRemovesTheMemberAskedForAndALostAddShowsItsError() {
        fans(10, 40);
        // Thirty more members bring this group to 33, which load as pages of 15, 15 and 3.
        for (int i = 10; i < 40; i++) {
            data.getAsJsonArray("message_lists").get(1).getAsJsonObject().getAsJsonArray("members").add(String.valueOf(i));
        }
        start();
        ActivityController<MemberGroupActivity> controller = wotaJakartaMembers();
        MemberGroupActivity members = controller.get();
        RecyclerView list = (RecyclerView) members.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        TestSupport.scrollToEnd(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 30);
        TestSupport.scrollToEnd(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 33);

        // back on the screen, its end is reached before the fresh first page is in: that page alone
        TestSupport.whileServerWaits(() -> {
            // Resuming starts a fresh load of page 1. Reaching the end while that load is held
            // back must not add a second page on top of it.
            controller.pause().resume();
            list.scrollToPosition(0);
            TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
            TestSupport.scrollToEnd(list);
        });
        TestSupport.waitFor(() -> members.findViewById(R.id.loadingBawah).getVisibility() == View.GONE);
        // Only the fresh first page is shown once loading ends.
        assertEquals(15, list.getAdapter().getItemCount());
        TestSupport.scrollToEnd(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 30);
        TestSupport.scrollToEnd(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 33);

        // the row scrolls away and is reused before the kick is answered
        AdapterMemberGroup.ViewHolder holder = (AdapterMemberGroup.ViewHolder) list.getChildViewHolder(list.getChildAt(0));
        // The ViewHolder's user field is captured before the scroll so the test can compare it
        // afterwards.
        User kicked = holder.user;
        TestSupport.click(holder.itemView, "X");
        TestSupport.whileServerWaits(() -> {
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            list.smoothScrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        });
        // The holder now shows another user. The removal must still take out the user confirmed in
        // the dialog and leave the holder's new user in the list.
        assertTrue(holder.user != kicked);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 32);
        assertFalse(MemberGroupActivity.listUser.contains(kicked));
        assertTrue(MemberGroupActivity.listUser.contains(holder.user));

        // an add lost to the network shows its error and hides the loading bar
        members.findViewById(R.id.addMember).performClick();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, shadowOf(members).getNextStartedActivity()).setup().get();
        RecyclerView found = (RecyclerView) search.findViewById(R.id.list);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("Budi");
        search.cariUser(null);
        TestSupport.waitFor(() -> TestSupport.texts(found).contains("Budi Wota"));
        // With the server stopped, the add fails: a toast appears, the loading bar hides, and
        // search stays open.
        TestSupport.stopServer();
        int toasts = ShadowToast.shownToastCount();
        TestSupport.click(row(found, "Budi Wota"), search.getString(R.string.add));
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(View.GONE, search.findViewById(R.id.loadingBawah).getVisibility());
        assertFalse(search.isFinishing());
    }

    @Test
    public void aPlainMemberSeesNeitherAddNorKick() {
        start();
        PesanActivity pesan = Robolectric.buildActivity(PesanActivity.class, chat(2, "3", "Grup Sinta", 0)).setup().get();
        shadowOf(pesan).clickMenuItem(R.id.member);
        MemberGroupActivity members = Robolectric.buildActivity(MemberGroupActivity.class,
                shadowOf(pesan).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) members.findViewById(R.id.list);
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("Tes Pengguna"));
        // A plain member gets no add button and no "X" on any row, though the owner's row is still
        // marked "Admin".
        assertEquals(View.GONE, members.findViewById(R.id.addMember).getVisibility());
        assertTrue(TestSupport.texts(row(list, "Sinta Oshi")).contains("Admin"));
        assertFalse(TestSupport.texts(list).contains("X"));
    }
}
