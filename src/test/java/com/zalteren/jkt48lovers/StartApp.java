/*
 * Runs the app by hand under Robolectric and asserts nothing of its own. It starts the replacement
 * server from the sample data file and resolves the launcher activity through the package
 * manager's launch intent. It builds that activity and passes it to show, which runs the main
 * looper for about a second of emulated and real time, prints the visible texts and writes the
 * decor view as a PNG. With a colon in the start.login property, it then fills the login form
 * opened from the launch screen. It waits for the form to finish and captures the activity the
 * form started in the same way.
 */
package com.zalteren.jkt48lovers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): starts the replacement server with the sample data,
 * launches the manifest's launcher activity, prints what the screen shows and saves a picture of
 * it. -Dstart.login=email:password also logs in through the login screen and shows the home feed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Marked as a test so that RobolectricTestRunner sets up the emulated application, resources
     * and the 360x640dp xhdpi screen before it runs; only TestSupport.waitFor can fail it, after
     * ten seconds.
     */
    @Test
    public void start() throws Exception {
        // The relative path resolves against the working directory the tests run in;
        // try-with-resources closes the reader once the JSON is parsed.
        try (FileReader data = new FileReader("stubs/server/sample-data.json")) {
            // On its first start, startServer also publishes the server's address as system
            // properties, so this must come before any activity is built.
            System.out.println("Replacement server: " + TestSupport.startServer(JsonParser.parseReader(data).getAsJsonObject()).url());
        }
        // The launcher entry is looked up rather than a class named, so whichever activity the
        // manifest marks as launcher is the one started.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before show measures the decor view.
        Activity intro = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        show(intro, "target/start.png");

        // The empty default holds no colon, so without the property the run ends after the launch
        // screen.
        String login = System.getProperty("start.login", "");
        if (login.contains(":")) {
            // Robolectric only records the intent a click starts; the next line picks it up from
            // the shadow and builds the activity from it.
            TestSupport.click(intro.getWindow().getDecorView(), intro.getString(R.string.login));
            Activity form = Robolectric.buildActivity(LoginSignUpActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
            ((EditText) form.findViewById(R.id.emailEditText)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) form.findViewById(R.id.passwordEditText)).setText(login.substring(login.indexOf(':') + 1));
            form.findViewById(R.id.loginButton).performClick();
            // The form finishes once the login answer has been handled, so its finishing marks
            // that the server replied; waitFor idles the main looper so that the callback can run.
            TestSupport.waitFor(() -> form.isFinishing());
            // The intent the form started is built as HomeActivity without checking its component.
            Activity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
            // More than three texts inside the container is taken as the feed having loaded some
            // rows.
            TestSupport.waitFor(() -> TestSupport.texts(home.findViewById(R.id.container)).size() > 3);
            show(home, "target/home.png");
        }
    }

    /**
     * Draws a laid-out activity into an ARGB_8888 bitmap the size of its decor view and writes it
     * to the given path; FileOutputStream throws if the target directory does not exist.
     */
    private static void show(Activity activity, String png) throws Exception {
        // Fifty rounds of 20 ms on the emulated clock and 20 ms of real sleep, about one second in
        // all, let both delayed main-looper messages and real background threads finish.
        for (int i = 0; i < 50; i++) {
            // images arrive from loader threads, some after a delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getSimpleName() + " shows: " + TestSupport.texts(screen));
        // A width or height of zero, as for a view never laid out, makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }
}
