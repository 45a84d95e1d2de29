/*
 * Keeps only the application context of whatever context it is given, so holding the loader for
 * the whole process never keeps an activity alive.
 */
package loader;

import android.content.Context;

/** The app-wide loader the splash screen keeps for the life of the process: the application context and the loader's kind. */
public class AppLoader {

    private final Context context;
    private final int type;

    public AppLoader(Context context, int type) {
        this.context = context.getApplicationContext();
        this.type = type;
    }
}
