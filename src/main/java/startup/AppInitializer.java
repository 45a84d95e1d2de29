/*
 * Hands the context to SessionCache.init, which must happen before AppUtils reads or writes any
 * stored value.
 */
package startup;

import android.content.Context;

import app.util.SessionCache;

/** Start-up work the splash screen runs first: opens the stored session for the app. */
public class AppInitializer {

    public static void initialize(Context context) {
        SessionCache.init(context);
    }
}
