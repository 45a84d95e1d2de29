/*
 * Helpers that run the app under Robolectric for the tests. They start the Backend and the app's
 * start-up work, launch activities from intents, and wait on conditions by idling the main looper
 * while real time passes. They can also swap the backend address for the length of a block, and
 * flatten a view tree's visible texts into lines for assertions.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import util.ApiRequest;
import startup.AppInitializer;

/** Runs the app as a phone would under Robolectric: the backend stand-in, screens, waits and texts. */
public final class AppRun {

    /**
     * Static helpers only; no instances.
     */
    private AppRun() {
    }

    /** Starts the backend stand-in (once per process) and the app's start-up work. */
    public static Backend backend() {
        Backend backend = Backend.start();
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        return backend;
    }

    /** Runs the main looper while real time passes for background work, until the condition holds. */
    public static void until(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is wall-clock time, because background requests run on real threads.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Idles first, so queued main-thread work has run before the condition is checked; an
            // always-true condition returns after exactly one idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last pass still
            // succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            }
            try {
                // The 20 ms sleep lets background threads move forward between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the given app time pass on the main looper (delayed posts run). */
    public static void advance(long millis) {
        // Moves the looper's own clock instead of sleeping, so posts delayed up to `millis` run at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the steps with the backend out of reach, as on a phone whose network call fails. */
    public static void offline(Runnable steps) {
        // The old address is saved and put back in finally, even if the steps throw.
        String backend = System.getProperty(ApiRequest.BACKEND_PROPERTY);
        System.setProperty(ApiRequest.BACKEND_PROPERTY, "http://127.0.0.1:9");
        try {
            steps.run();
        } finally {
            System.setProperty(ApiRequest.BACKEND_PROPERTY, backend);
        }
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen to start another one and returns that intent. */
    public static Intent nextStarted(Activity from, long timeoutMillis) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so it is kept in the
        // array the first time it is seen.
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        return next[0];
    }

    /** Opens the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The intent must name a component; with an implicit intent getComponent() is null and
            // this throws.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(screen, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews (buttons and fields too) under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A GONE or INVISIBLE view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Empty text falls back to the hint in brackets; an empty field hinted "Amount" gives
            // the line "[Amount]".
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so lines follow the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
