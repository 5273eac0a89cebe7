/*
 * Carries only a key string; the type parameter T is never used inside.
 */
package app.bootstrap.config.value;

/**
 * A configuration value, named by its key.
 */
public class ConfigValue<T> {
    public final String key;

    public ConfigValue(String key) {
        this.key = key;
    }
}
