/*
 * A single eager instance; log prefixes "" so that a null message is written as "null" instead of
 * being rejected by Log.d.
 */
package logging;

import android.util.Log;

/** The app's one logger: writes tagged debug lines to the system log. */
public class Logger {

    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        Log.d(tag, "" + message);
    }
}
