/*
 * Fetches a list of entries from the "ablist" endpoint in repeated rounds and collects every row
 * as a four-string array. fetchAll builds a fresh request for each round and runs execute on the
 * ApiRequest base. parseEntries then reads the "d" array from the response that the base fills in.
 * Rounds stop once a page returns fewer than 10 rows, and any nonzero result code makes the whole
 * call return null, discarding rows already gathered.
 */
package app.net;

import android.content.Context;

import com.velbetro.sayhi.Config;
import animation.ShareUtils;
import app.domino.lobby.HelperUtils;
import util.ImageLoadOptions;

import java.util.ArrayList;

import org.json.JSONException;

public final class AbListFetcher extends ApiRequest {


    /**
     * The plain query "s=<token>&gt=2&" plus stat parameters is encrypted with the session key and
     * sent as "ed".
     */
    private AbListFetcher(Context context) {
        super(false, true);
        final var sb = ImageLoadOptions.builderOf("s", "=");
        HelperUtils.appendAll(sb, AppConfig.sessionToken, "&",  "gt", "=");
        sb.append("2");
        sb.append("&");
        ShareUtils.appendStatParams(context, sb);
        params.put("ed", SecureRequest.encryptWithSessionKey(sb.toString()));
    }

    /**
     * Each array holds h, n, img and c in that order. h is required, so an element without it
     * throws JSONException and only that element is skipped, while a missing n, img or c becomes
     * "". A missing or malformed "d" array yields an empty list rather than an error.
     */
    private ArrayList<String[]> parseEntries() {
        final var list = new ArrayList<String[]>();
        try {
            final var array = response.getJSONArray("d");
            final int size = array.length();
            for (int i = 0; i < size; i++) {
                try {
                    final var o = array.getJSONObject(i);
                    final var arr = new String[4];
                    arr[0] = o.getString("h");
                    arr[1] = o.optString("n", "");
                    arr[2] = o.optString("img", "");
                    arr[3] = o.optString("c", "");
                    list.add(arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignore) {
        }
        return list;
    }

    public static ArrayList<String[]> fetchAll(Context context) {
        try {
            boolean next = true;
            final var all = new ArrayList<String[]>();
            while (next) {
                var task = new AbListFetcher(context);
                // A nonzero code from execute counts as failure for the whole fetch, even after
                // earlier rounds succeeded.
                if (task.execute() != 0) {
                    return null;
                }
                final var l = task.parseEntries();
                all.addAll(l);
                // Pages of 10, 10 and 3 rows give 23 entries after three requests; a page of
                // exactly 10 rows always triggers another request.
                if (l.size() < 10) {
                    next = false;
                }
            }
            return all;
        } catch (java.lang.VerifyError e) {

        }
        return null;
    }

    @Override
    protected final String getUrl() {
        return HelperUtils.appendAndBuild(new StringBuilder(), Config.apiBaseAlt, "ablist");
    }
}
