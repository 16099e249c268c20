/*
 * Robolectric tests for the account flows: registering, resetting a forgotten password, viewing my
 * account, sending and changing the password, editing the account, and logging out. Each test
 * starts the TestSupport server and drives real activities and fragments. It fills EditTexts,
 * clicks views, and checks the latest dialog, toast, started intent and saved preferences. The
 * helpers find a fragment's view by type and read the latest AlertDialog. They also press a dialog
 * button and then idle the main looper, so the button's listener has run before the next
 * assertion.
 */
package com.zalteren.jkt48lovers;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.parse.ParseInstallation;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Base64;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * This is a field rather than a local because the lambda at the chooser check assigns it, and
     * a lambda may not assign a local variable.
     */
    private Intent next;

    // ------------------------------------------------------------ helpers

    private static View fragmentView(android.support.v4.app.FragmentManager fm, Class<?> type) {
        // Returns the view of the first fragment of the given type. If none matches, it throws an
        // AssertionError naming the type, so a wrong screen fails loudly instead of with a
        // NullPointerException.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void waitForToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A dialog button's listener runs through the dialog's handler. */
    private static void press(int which) {
        // Without idling the main looper, the checks after a press would run before the listener.
        dialog().getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private ActivityController<HomeActivity> home() {
        // The IntroActivity is built but not set up. It serves only as a Context for saving the
        // login, so the HomeActivity set up next starts already logged in.
        TestSupport.saveLogin(Robolectric.buildActivity(IntroActivity.class).get());
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** My account from the drawer, with the profile fetched. */
    private View account(HomeActivity home) {
        // The test opens the profile from the drawer and waits until the fragment tagged "akun" is
        // a ProfileFragment whose shared loading view is gone. Only then has the profile fetch
        // ended. The AccountFragment sits in that fragment's child manager, not in the activity's.
        TestSupport.openFromDrawer(home, R.id.menu_profile);
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("akun") instanceof ProfileFragment
                && ProfileFragment.loading.getVisibility() == View.GONE);
        return fragmentView(home.getSupportFragmentManager().findFragmentByTag("akun").getChildFragmentManager(),
                AccountFragment.class);
    }

    private static View password(HomeActivity home) {
        // The password tab is a sibling of the account tab in the same child fragment manager.
        return fragmentView(home.getSupportFragmentManager().findFragmentByTag("akun").getChildFragmentManager(),
                PasswordFragment.class);
    }

    private static void logIn(String email, String password) {
        // A fresh LoginSignUpActivity is used each time. A successful login finishes it, which is
        // the condition waited for.
        LoginSignUpActivity login = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
        View form = fragmentView(login.getSupportFragmentManager(), LoginFragment.class);
        type(form, R.id.emailEditText, email);
        type(form, R.id.passwordEditText, password);
        form.findViewById(R.id.loginButton).performClick();
        TestSupport.waitFor(login::isFinishing);
    }

    // ------------------------------------------------------------ register

    @Test
    public void registerShowsTermsAndTheServersAnswerAndTheNewAccountLogsIn() {
        // The terms text is filled in from the server, so the test waits for it before filling the
        // form. Registration sends every field, female gender included.
        TestSupport.startServer();
        LoginSignUpActivity activity = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
        View form = fragmentView(activity.getSupportFragmentManager(), RegisterFragment.class);
        TestSupport.waitFor(() -> "Ketentuan uji: bersikap sopan.".contentEquals(((TextView) form.findViewById(R.id.terms)).getText()));

        type(form, R.id.emailEditText, "baru@example.com");
        type(form, R.id.nameEditText, "Anggota Baru");
        type(form, R.id.phoneEditText, "0811");
        type(form, R.id.cityEditText, "Bogor");
        type(form, R.id.birthdayEditText, "2001-01-01");
        form.findViewById(R.id.female).performClick();
        type(form, R.id.passwordEditText, "rahasia1");
        form.findViewById(R.id.registerButton).performClick();
        // Success is shown as a dialog rather than a toast, and the loading view must be hidden
        // again afterwards.
        TestSupport.waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("Registration succeeded, please log in", message(dialog()));
        assertEquals(View.GONE, LoginSignUpActivity.loading.getVisibility());

        // Logging in with the new credentials proves the server stored the account. The saved
        // login then carries the name, city and gender the form sent.
        logIn("baru@example.com", "rahasia1");
        User user = Util.getLogin(Util.getPreferences(activity));
        assertEquals("Anggota Baru", user.getName());
        assertEquals("Bogor", user.getCity());
        assertEquals("female", user.getGender());
    }

    @Test
    public void registerWithAUsedEmailShowsTheServersMessage() {
        // Only e-mail and password are typed. The server's refusal text is what shows in the
        // dialog.
        TestSupport.startServer();
        LoginSignUpActivity activity = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
        View form = fragmentView(activity.getSupportFragmentManager(), RegisterFragment.class);
        type(form, R.id.emailEditText, "tes@example.com");
        type(form, R.id.passwordEditText, "lain");
        form.findViewById(R.id.registerButton).performClick();
        TestSupport.waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("This e-mail is already registered", message(dialog()));
    }

    // ------------------------------------------------------------ forgot password

    private static void forgot(LoginSignUpActivity activity, String email) {
        // Taps the "forgot your password" text and checks that the prompt dialog asks for an
        // e-mail. It then types into the dialog's first EditText and presses its positive button.
        TestSupport.click(activity.getWindow().getDecorView(), activity.getString(R.string.forgot_your_password));
        AlertDialog dialog = dialog();
        assertEquals(activity.getString(R.string.please_insert_email), message(dialog));
        TestSupport.first(EditText.class, dialog.getWindow().getDecorView()).setText(email);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void forgotPasswordChecksTheAddressThenShowsTheServersAnswer() {
        TestSupport.startServer();
        LoginSignUpActivity activity = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();

        // An empty address and one without a valid form are each rejected with a toast. No loading
        // view stays visible, and the prompt dialog is closed.
        forgot(activity, "");
        assertEquals(activity.getString(R.string.please_insert_email), ShadowToast.getTextOfLatestToast());
        forgot(activity, "bukan-alamat");
        assertEquals(activity.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, LoginSignUpActivity.loading.getVisibility());
        assertFalse(dialog().isShowing());

        // A registered address gets an "information" dialog with the server's message. An unknown
        // address gets the server's refusal text in the same kind of dialog.
        forgot(activity, "tes@example.com");
        TestSupport.waitFor(() -> dialog().isShowing());
        assertEquals(activity.getString(R.string.information), ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("The way to reset your password has been sent to tes@example.com", message(dialog()));

        forgot(activity, "siapa@example.com");
        TestSupport.waitFor(() -> dialog().isShowing());
        assertEquals("E-mail is not registered", message(dialog()));
    }

    // ------------------------------------------------------------ my account

    @Test
    public void myAccountShowsTheProfileAndMembercardOptions() {
        // The account tab shows the fetched name, e-mail, phone, city, birthday and localized
        // gender. The same profile is saved to preferences, with a membercard URL ending in
        // /files/membercard.png.
        TestSupport.startServer();
        HomeActivity home = home().get();
        View account = account(home);
        TestSupport.waitFor(() -> TestSupport.texts(account).contains("Tes Pengguna"));
        assertTrue(TestSupport.texts(account).containsAll(Arrays.asList(
                "tes@example.com", "081234567890", "Jakarta", "1995-02-14", home.getString(R.string.male))));
        assertEquals("Tes Pengguna", Util.getProfile(Util.getPreferences(home)).getName());
        String card = Util.getProfile(Util.getPreferences(home)).getMembercard();
        assertTrue(card.endsWith("/files/membercard.png"));

        // Each tap on the photo opens a list dialog with three items. Item 0 opens
        // ImageViewActivity with the membercard URL as its "url" extra.
        account.findViewById(R.id.photo).performClick();
        dialog().getListView().performItemClick(null, 0, 0);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(card, view.getStringExtra("url"));

        account.findViewById(R.id.photo).performClick();
        // Item 1 hands exactly one request to the DownloadManager.
        dialog().getListView().performItemClick(null, 1, 1);
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        account.findViewById(R.id.photo).performClick();
        // Item 2 starts a chooser wrapping an image/jpeg share intent. It may start later, so the
        // test waits for it.
        dialog().getListView().performItemClick(null, 2, 2);
        TestSupport.waitFor(() -> (next = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        Intent share = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
    }

    @Test
    public void myAccountShowsTheCachedProfileWhenTheServerRefuses() {
        TestSupport.startServer();
        Context context = Robolectric.buildActivity(IntroActivity.class).get();
        // The saved login carries the token "expired", which the server refuses. The saved profile
        // holds a different name, so the screen can be seen falling back to the cached profile.
        JsonObject stale = TestSupport.data().getAsJsonArray("users").get(0).getAsJsonObject();
        stale.addProperty("token", "expired");
        Util.saveLogin(Util.getPreferences(context), new Gson().fromJson(stale, User.class));
        stale.addProperty("name", "Nama Tersimpan");
        Util.saveProfile(Util.getPreferences(context), new Gson().fromJson(stale, User.class));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        View account = account(home);
        // The refusal shows the server's message as a toast, and the cached name stays on screen.
        waitForToast("Please log in again");
        assertTrue(TestSupport.texts(account).contains("Nama Tersimpan"));
    }

    // ------------------------------------------------------------ password

    @Test
    public void sendPasswordAsksFirstThenShowsTheServersAnswer() {
        TestSupport.startServer();
        HomeActivity home = home().get();
        account(home);
        View tab = password(home);

        // Sending the password first asks for confirmation. Cancelling sends nothing and leaves
        // the loading view hidden.
        tab.findViewById(R.id.sendPass).performClick();
        assertEquals(home.getString(R.string.we_send_pass), message(dialog()));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, ProfileFragment.loading.getVisibility());

        tab.findViewById(R.id.sendPass).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitForToast("Your password has been sent to tes@example.com");
    }

    @Test
    public void changePasswordNeedsTheCurrentOneThenClearsTheFields() {
        TestSupport.startServer();
        HomeActivity home = home().get();
        account(home);
        View tab = password(home);

        // A wrong current password shows the server's refusal as a toast.
        type(tab, R.id.oldPass, "salah");
        type(tab, R.id.newPass, "kunci456");
        tab.findViewById(R.id.save).performClick();
        waitForToast("The current password is wrong");

        // With the right current password, the server accepts the change and both fields are
        // emptied. Logging in with the new password then succeeds.
        type(tab, R.id.oldPass, "kunci123");
        type(tab, R.id.newPass, "kunci456");
        tab.findViewById(R.id.save).performClick();
        waitForToast("Password changed");
        assertEquals("", ((EditText) tab.findViewById(R.id.oldPass)).getText().toString());
        assertEquals("", ((EditText) tab.findViewById(R.id.newPass)).getText().toString());

        logIn("tes@example.com", "kunci456");
    }

    // ------------------------------------------------------------ edit account

    @Test
    public void editAccountSavesNewValuesAndPhotoAndTheAccountShowsThem() throws Exception {
        TestSupport.startServer();
        ActivityController<HomeActivity> controller = home();
        HomeActivity home = controller.get();
        View account = account(home);
        // The edit button starts EditAccountActivity. Home is paused while it runs so that
        // resuming later re-runs the profile fetch.
        account.findViewById(R.id.edit).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(EditAccountActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();

        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class, intent).setup().get();
        // The edit form is prefilled from the current profile.
        assertEquals("Tes Pengguna", ((EditText) edit.findViewById(R.id.nameEditText)).getText().toString());
        assertEquals("Jakarta", ((EditText) edit.findViewById(R.id.cityEditText)).getText().toString());
        type(edit.getWindow().getDecorView(), R.id.nameEditText, "Nama Baru");
        type(edit.getWindow().getDecorView(), R.id.cityEditText, "Medan");
        edit.findViewById(R.id.female).performClick();

        // The photo button starts an ACTION_PICK for a result. The test answers with a file URI
        // whose bytes are the fixture's base64 cover.png.
        edit.findViewById(R.id.photo).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(Base64.getDecoder().decode(TestSupport.data().getAsJsonObject("files").get("cover.png").getAsString()));
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Saving finishes the activity. The saved profile's photo is no longer the default avatar,
        // and the login keeps token "token-1".
        edit.findViewById(R.id.save).performClick();
        TestSupport.waitFor(edit::isFinishing);
        User saved = Util.getProfile(Util.getPreferences(home));
        assertFalse(saved.getPhoto_profile().endsWith("avatar.png"));
        assertEquals("token-1", Util.getLogin(Util.getPreferences(home)).getToken());

        // After resuming, the refetched profile shows the new name, city and gender. The drawer
        // header shows the edited name too.
        controller.resume();
        TestSupport.waitFor(() -> ProfileFragment.loading.getVisibility() == View.GONE);
        assertTrue(TestSupport.texts(account).containsAll(Arrays.asList(
                "Nama Baru", "Medan", home.getString(R.string.female))));
        // the drawer header shows the edited login
        ((DrawerLayout) home.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        assertEquals("Nama Baru", ((TextView) home.findViewById(R.id.nameTextView)).getText().toString());
    }

    // ------------------------------------------------------------ log out

    @Test
    public void logoutAsksFirstThenClearsEverythingAndShowsTheIntro() {
        TestSupport.startServer();
        HomeActivity home = home().get();
        // A posted notification and a user_id on the Parse installation let the test check that
        // logout clears both.
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification());
        ParseInstallation.getCurrentInstallation().put("user_id", "1");

        TestSupport.openFromDrawer(home, R.id.menu_logout);
        assertEquals(home.getString(R.string.are_you_sure), message(dialog()));
        // Declining the "are you sure" dialog keeps the login, the activity and the notification.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(Util.getLogin(Util.getPreferences(home)));
        assertFalse(home.isFinishing());
        assertEquals(1, shadowOf(notifications).size());

        TestSupport.openFromDrawer(home, R.id.menu_home);
        TestSupport.openFromDrawer(home, R.id.menu_logout);
        // Confirming cancels all notifications, blanks the installation's user_id and empties
        // preferences. It then finishes Home and starts IntroActivity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("", ParseInstallation.getCurrentInstallation().getString("user_id"));
        assertTrue(Util.getPreferences(home).getAll().isEmpty());
        assertTrue(home.isFinishing());
        assertEquals(IntroActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
