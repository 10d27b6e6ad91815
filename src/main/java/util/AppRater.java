package util;

import android.content.Context;

import com.obdero.irctc.TimeTable;

import java.util.ArrayList;

import model.AdItem;

/**
 * App-wide state of the promotion feed: the links it last gave, its fresh and cached lists, and
 * the saved strings (such as "splash_json") kept in the app's preferences.
 */
public class AppRater {
    private static final String PREFS = "app_rater";

    public static String acLink = "";
    public static String privacyLink = "";
    public static ArrayList<AdItem> freshAds = new ArrayList<AdItem>();
    public static ArrayList<AdItem> cachedAds = new ArrayList<AdItem>();

    public static boolean is_online(Context context) {
        return TimeTable.isNetworkAvailable(context);
    }

    /** The saved string, or "" when none is saved. */
    public static String readString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
