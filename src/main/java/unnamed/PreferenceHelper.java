/*
 * Reads and writes single string and int values in the preferences file named after the package
 * plus "_preferences", the name PreferenceManager uses for default preferences. Writes use apply,
 * which updates memory at once and saves to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Values in the app's default shared preferences. getString gives null and getInt 0 for a missing key. */
public class PreferenceHelper {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void putValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
