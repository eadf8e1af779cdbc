/*
 * Loads country codes with their dialing codes from the app asset mobilecode. Country names for
 * the device language come from a cached JSON file, or, when none is cached, from a
 * LanguageDownloader running on its own thread. The downloading flag, cleared by
 * LanguageDownloader, allows only one download to be started at a time. A call made while a
 * download runs returns without calling its callback. The class also serves as a list adapter over
 * the static countryCodes list.
 */
package chat.messages;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.BaseAdapter;

import animation.CommonUtils;

import app.provider.ResultCallback;

import com.velbetro.sayhi.Config;

import util.ImageLoadOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Country codes, their dialing codes and their names in the user's language, kept in static
 * collections shared by all callers.
 */
public final class CountryCodes extends BaseAdapter {
    static {
        new SparseArray<>();
    }

    /**
     * Base URLs built on Config.cdnHostN. langDir plus a two-letter language name gives the
     * address of the names file.
     */
    public static final String flagDir = ImageLoadOptions.concat(new StringBuilder(), Config.cdnHostN, "flag/");
    private static final String langDir = ImageLoadOptions.concat(new StringBuilder(), Config.cdnHostN, "lan/");
    public static final ArrayList<String> countryCodes = new ArrayList<>();
    public static final HashMap<String, String> dialingCodes = new HashMap<>();
    public static final HashMap<String, String> localizedCountryNames = new HashMap<>();
    private static boolean downloading = false;

    public static void loadCountryCodes(Activity activity, ArrayList<String> codes, HashMap<String, String> codeToDialing, HashMap<String, String> codeToName, ResultCallback callback) {
        try {
            // The asset is read only while codes is empty, so repeated calls add no duplicates.
            if (codes.size() == 0) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(activity.getAssets().open("mobilecode")));
                try {
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        // Each line holds a code and its value separated by a space
                        String[] split = readLine.split(" ");
                        // A line such as "AB 12" adds code AB mapped to "12". A line without a
                        // space makes split[1] throw, and the outer catch ends the load, keeping
                        // the lines already read.
                        String code = split[0];
                        String value = split[1];
                        codes.add(code);
                        codeToDialing.put(code, value);
                    }
                } finally {
                    bufferedReader.close();
                }
            }
            if (codeToName.size() == 0) {
                // Only the first two letters of the language are kept. The cache file carries that
                // name, which is the same name LanguageDownloader writes.
                String language = Locale.getDefault().getLanguage().substring(0, 2);
                File file = new File(Config.cacheDir, language);
                if (file.exists()) {
                    // Each JSON key maps to a name string. A non-string value makes the cast throw
                    // into the outer catch.
                    JSONObject jsonObject = new JSONObject(new String(CommonUtils.readFileBytes(file), "UTF-8"));
                    Iterator keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        codeToName.put(key, (String) jsonObject.get(key));
                    }
                    callback.onResult(0, null);
                } else if (!downloading) {
                    // In this path the callback runs later on the download thread, not on the
                    // caller's thread.
                    downloading = true;
                    new Thread(new LanguageDownloader(language, codeToName, callback)).start();
                }
            } else {
                // Names are already loaded, so success is reported at once.
                callback.onResult(0, null);
            }
        } catch (Exception e) {
            // Failures are only printed, and the callback is not called.
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * As a list adapter, one row per country code in file order, showing the code and its dialing code.
     */
    @Override
    public final int getCount() {
        return countryCodes.size();
    }

    @Override
    public final Object getItem(int position) {
        return countryCodes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView or inflates the platform's one-line item. A code missing from
        // dialingCodes shows as "null".
        TextView row = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        String code = countryCodes.get(position);
        row.setText(code + " " + dialingCodes.get(code));
        return row;
    }

    static String getLangDir() {
        return langDir;
    }

    /**
     * Called by LanguageDownloader after success or failure, so a later call can start a new
     * download.
     */
    static void clearDownloading() {
        downloading = false;
    }
}
