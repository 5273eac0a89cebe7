/*
 * Creates ConfigValue objects from a string key, and at startup gives AppContextHolder the
 * application-wide Context before initialising Registry and then Logger, in that order.
 */
package app.bootstrap;

import android.content.Context;

import app.bootstrap.config.value.ConfigValue;
import app.bootstrap.runtime.AppContextHolder;
import app.bootstrap.runtime.Logger;
import app.bootstrap.runtime.Registry;

public class Core {
    public static ConfigValue create(String key) {
        return new ConfigValue<>(key);
    }

    public static void init(Context context) {
        AppContextHolder.init(context.getApplicationContext());
        Registry.init();
        Logger.init();
    }
}
