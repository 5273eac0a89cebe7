/*
 * Sets a static started flag to true; nothing here resets it.
 */
package app.bootstrap.runtime;

/**
 * The app's logger. It logs once started.
 */
public class Logger {
    public static boolean started;

    public static void init() {
        started = true;
    }
}
