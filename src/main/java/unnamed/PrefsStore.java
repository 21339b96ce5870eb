/*
 * Wraps one private SharedPreferences file with string get, put and remove; each instance opens
 * the same file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad module's saved states (per-package download/claim marks and dates).
 */
public class PrefsStore {
    public static final String FILE = "tx_ad_prefs";

    public final SharedPreferences prefs;

    public PrefsStore(Context context) {
        // The file is opened through the application context, so callers reach the same file
        // whatever context they pass.
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static PrefsStore from(Context context) {
        return new PrefsStore(context);
    }

    /** The stored value, else the first default given, else "". */
    public String getString(String key, String... defaults) {
        String def = defaults != null && defaults.length > 0 ? defaults[0] : "";
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background; a read right after already sees the new value,
        // but the disk write may still be pending.
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
