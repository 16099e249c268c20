/*
 * Robolectric tests of the login form against the local test server: one shows that a correct
 * password stores the login and opens the home feed, the other that a wrong one only shows the
 * server's message.
 */
package com.zalteren.jkt48lovers;

import android.content.Intent;
import android.widget.EditText;

import com.zalteren.jkt48lovers.Utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginSignUpActivity activity;

    /**
     * Each test gets a fresh server and a set-up login screen.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
    }

    /**
     * Fills both fields and presses the login button; the server's answer arrives asynchronously,
     * so callers wait for its effects.
     */
    private void login(String email, String password) {
        ((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void rightPasswordSavesLoginAndOpensTheHomeFeed() {
        login("tes@example.com", "kunci123");
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals("Tes Pengguna", Util.getLogin(Util.getPreferences(activity)).getName());
        // The screen finishes with result code 100 after a successful login.
        assertEquals(100, shadowOf(activity).getResultCode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // The home feed started by the login loads with the stored login, and its rows appear.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TestSupport.waitFor(() -> TestSupport.texts(home.findViewById(R.id.container))
                .contains("Single baru dirilis bulan depan"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndSavesNothing() {
        login("tes@example.com", "salah");
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // A refused login leaves no login in preferences and keeps the form open.
        assertNull(Util.getLogin(Util.getPreferences(activity)));
        assertTrue(!activity.isFinishing());
    }
}
