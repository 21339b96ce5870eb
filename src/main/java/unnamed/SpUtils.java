/*
 * Thin static wrappers over Android SharedPreferences: every call opens the named file in private
 * mode, then either reads with a fixed default or edits and saves with apply(). Overloads without
 * a file name use FILE_NAME, so a value written to one file is not seen when reading another.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences helper. Without a file name the file "sp_config" is used. Absent values read
 * as "", 0 and false.
 */
public class SpUtils {

    public static final String FILE_NAME = "sp_config";

    /**
     * getSharedPreferences returns the same cached instance for a name within the process, so
     * opening it on every access does not make new copies.
     */
    public static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, FILE_NAME);
    }

    public static String getString(Context context, String key, String fileName) {
        // A missing key reads as "", so callers cannot tell an absent value from a stored empty
        // string.
        return prefs(context, fileName).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return prefs(context, FILE_NAME).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context, FILE_NAME).getBoolean(key, false);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, key, value, FILE_NAME);
    }

    public static void putString(Context context, String key, String value, String fileName) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after this sees the new value.
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context, FILE_NAME).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context, FILE_NAME).edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the value by its type: Integer, Boolean, Long and Float as such, anything else as its
     * text; null removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, FILE_NAME).edit();
        // The checks run in this order. For example, a Double 1.5 matches none of the typed
        // branches and is stored as the string "1.5", which getString can read but getInt cannot.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        prefs(context, FILE_NAME).edit().remove(key).apply();
    }

    /**
     * Empties the given preferences file.
     */
    public static void clear(Context context, String fileName) {
        // Removes every key of that file only; for example, clear(context, FILE_NAME) empties the
        // default file and leaves other files untouched.
        prefs(context, fileName).edit().clear().apply();
    }
}
