/*
 * Hands out private SharedPreferences files by name, all opened from one static application
 * context.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store behind AppUtils.saveValue and getValue: one private SharedPreferences file for each
 * scope, opened from the application context that AppInitializer hands over at start.
 */
public class SessionCache {

    private static Context context;

    public SessionCache() {
    }

    /**
     * Must run before scope, because context is null until then and scope would throw. It keeps
     * the application context, not the context passed in.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static SharedPreferences scope(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
