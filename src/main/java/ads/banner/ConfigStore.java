/*
 * Reads and writes int and long settings in a named private SharedPreferences file. Each read
 * falls back to the key's entry in ConfigDefaults, and to zero when there is none. Every call
 * fetches the preferences again from the context. Writes are committed before being logged through
 * the Logger, and only while enabled is true.
 */
package ads.banner;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ConfigStore {
    public String prefsName;
    public Context context;
    public Logger logger;
    /**
     * The constructor overwrites this, so getInt and getLong look up keys in the caller's
     * instance.
     */
    public ConfigDefaults defaults = new ConfigDefaults();
    /**
     * Gates only the log output; reads and writes happen regardless.
     */
    public boolean enabled = true;

    public static class ConfigDefaults {
        /**
         * Taken when key is absent.
         */
        public Map<String, Integer> intDefaults = new HashMap<>();
        /**
         * Taken when key is absent.
         */
        public Map<String, Long>    longDefaults = new HashMap<>();
    }

    public ConfigStore(Context context, String prefsName, Logger logger,
                       ConfigDefaults defaults) {
        this.prefsName = prefsName;
        this.context = context;
        this.logger = logger;
        this.defaults = defaults;
    }

    public final void log(String message) {
        if (logger != null && enabled) {
            logger.write("BeneConf: " + message);
        }
    }

    public int getInt(String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Integer defValue = defaults.intDefaults.get(key);
        // A stored value always wins. With no stored value and no map entry the result is 0, and
        // with a map entry of 5 it is 5.
        if (defValue == null) {
            defValue = 0;
        }
        // SharedPreferences throws ClassCastException if the key was stored with another type.
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Long defValue = defaults.longDefaults.get(key);
        if (defValue == null) {
            defValue = 0L;
        }
        return prefs.getLong(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        prefs.putInt(key, value);
        // commit writes synchronously before returning; its boolean result is not checked.
        prefs.commit();
        log(String.format("Setting %s to %s", key, value));
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        prefs.putLong(key, value);
        prefs.commit();
        log(String.format("Setting long %s to %s", key, value));
    }
}
