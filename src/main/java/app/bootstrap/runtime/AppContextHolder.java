/*
 * Keeps one context in a static field, which each init call overwrites with whatever it is given.
 */
package app.bootstrap.runtime;

import android.content.Context;

/**
 * Holds the application context for the rest of the app.
 */
public class AppContextHolder {
    public static Context context;

    public static void init(Context context) {
        AppContextHolder.context = context;
    }
}
