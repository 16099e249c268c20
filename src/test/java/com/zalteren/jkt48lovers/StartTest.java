/*
 * Checks both ways out of the launch screen against a freshly restarted replacement server.
 * Without a saved login, the intro's slider can be moved, and its login text starts the
 * login/sign-up screen, whose pager titles its first two tabs login and register. With a login
 * written to preferences before the intro is created, setup alone starts HomeActivity and finishes
 * the intro. Home then has a drawer and, after the main looper runs, a HomeFragment tagged "home".
 */
package com.zalteren.jkt48lovers;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutLoginShowsSlidesAndLoginOpensLoginAndRegisterTabs() {
        // Restarts the server with fresh test data so that nothing an earlier test changed carries
        // over.
        TestSupport.startServer();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        SliderLayout slider = (SliderLayout) intro.findViewById(R.id.slider);
        slider.setCurrentPosition(4);
        assertEquals(4, slider.getCurrentPosition());
        TestSupport.click(intro.getWindow().getDecorView(), intro.getString(R.string.login));
        // Robolectric records the started intent instead of starting it, so the intent's component
        // is checked directly.
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginSignUpActivity.class.getName(), next.getComponent().getClassName());

        LoginSignUpActivity login = Robolectric.buildActivity(LoginSignUpActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) login.findViewById(R.id.pager);
        assertEquals(login.getString(R.string.login), pager.getAdapter().getPageTitle(0));
        assertEquals(login.getString(R.string.register), pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void savedLoginGoesStraightHome() {
        TestSupport.startServer();
        // Built but not set up; it serves only as a Context for writing the saved login before the
        // intro below is created.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).get();
        TestSupport.saveLogin(intro);
        // A second, fresh intro, whose creation sees the saved login and starts home during setup.
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(home.findViewById(R.id.drawer) instanceof DrawerLayout);
        // The home fragment may be added by a posted transaction, so it is waited for rather than
        // checked at once.
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home") instanceof HomeFragment);
    }
}
