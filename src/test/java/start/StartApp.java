/*
 * Boots the app under Robolectric as a launcher tap would and reports where it lands. It opens the
 * manifest's launch intent and then follows up to three screens that each one starts, waiting at
 * most five seconds per hop. At the end it prints the reached screen's class name and its visible
 * texts.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.AppRun;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts the backend stand-in, launches the manifest's launcher activity
 * under Robolectric, follows the screens it routes to, and prints the screen reached and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppRun.backend();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = AppRun.open(launch);
        System.out.println("Launched: " + screen.getClass().getSimpleName());
        // At most three hops, so a loop of screens that keep routing still ends.
        for (int hop = 0; hop < 3; hop++) {
            long end = System.currentTimeMillis() + 5000;
            Intent next = null;
            // Idles the main looper, checks the shadow's started queue, and sleeps 100 ms until an
            // intent appears or this hop's deadline passes.
            while (next == null && System.currentTimeMillis() < end) {
                AppRun.until(() -> true, 100);
                next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt only ends the wait for this hop; next stays null and
                        // routing stops.
                        break;
                    }
                }
            }
            // No screen started in time means routing has ended at the current screen.
            if (next == null) {
                break;
            }
            screen = AppRun.open(next);
            System.out.println("Routed to: " + screen.getClass().getSimpleName());
        }
        // Idles the main looper for 1.5 s of real time so late posts can draw before the texts are
        // read; the 5 s timeout is never reached.
        long settle = System.currentTimeMillis() + 1500;
        AppRun.until(() -> System.currentTimeMillis() > settle, 5000);
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Texts shown:\n" + AppRun.texts(screen.getWindow().getDecorView()));
    }
}
