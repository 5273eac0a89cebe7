/*
 * store is null until init first runs, so any use before init sees null; the HashMap itself does
 * no locking.
 */
package app.bootstrap.runtime;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's registry of named objects. Starting it again keeps what it holds.
 */
public class Registry {
    public static Map<String, Object> store;

    public static void init() {
        if (store == null) {
            store = new HashMap<>();
        }
    }
}
