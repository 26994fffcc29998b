/*
 * Stores the wallpaper's five settings as key-value pairs in the SharedPreferences file named
 * after the app's package, opened in private mode. Each setter and getter reopens that same file
 * from the given Context, so any Context of the app reads and writes the same values. Each getter
 * falls back to a fixed default when its key has never been written.
 */
package comida.clock.wallpaper.galaxy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    /**
     * These strings are the names the values are saved under; changing one leaves earlier saved
     * values unread, and the matching getter then returns its default.
     */
    private static String clockKey = "clock_pref";
    private static String backgroundKey = "backgound_pref";
    private static String clockSizeKey = "clock_size_pref";
    private static String showSecondKey = "show_second_pref";
    private static String secondAnimationKey = "second_animation_pref";


    public static void setClock(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread, so the value is saved before this
        // method returns.
        preferences.edit().putInt(clockKey, value).commit();
    }

    public static int getClock(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns 0 until setClock has been called at least once.
        return preferences.getInt(clockKey, 0);
    }

    public static void setBackground(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putInt(backgroundKey, value).commit();
    }

    public static int getBackground(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getInt(backgroundKey, 0);
    }

    public static void setClockSize(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putInt(clockSizeKey, value).commit();
    }

    public static int getClockSize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults to 30 when no size has ever been saved.
        return preferences.getInt(clockSizeKey, 30);
    }

    public static void setShowSecond(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean(showSecondKey, value).commit();
    }

    /**
     * Both second-related flags default to true, so they read as on until set to false.
     */
    public static boolean getShowSecond(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(showSecondKey, true);
    }

    public static void setSecondAnimation(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean(secondAnimationKey, value).commit();
    }

    public static boolean getSecondAnimation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(secondAnimationKey, true);
    }
}
