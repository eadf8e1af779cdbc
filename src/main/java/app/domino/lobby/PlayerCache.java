/*
 * Keeps a process-wide cache of ProfileInfo keyed by each profile's vh and fills it through
 * blocking UserListRequest calls; fetchMissingPlayers answers from the cache when it can and
 * otherwise queues a DispatchRunnable on Config.executor. It also drives the rank lists:
 * checkBalance sets the loading flag and starts a refresh, and sortRankLists parses the earning
 * and charge lists, reorders the current user, posts a TaskRunnable and clears the flag. Profile
 * dialogs open from ListHelper.profileCache, a separate map, or after fetching the profile.
 */
package app.domino.lobby;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.voice.chatroom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callback.ResultCallback;
import app.game.state.PlayerProfile;
import app.net.TaskRunnable;
import app.provider.ResultDispatcher;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.UserPrefs;
import com.ui.RankEarningsDialog;
import game.domino.DispatchRunnable;
import game.domino.MatchHistoryDialog;

public final class PlayerCache {

    public static final int DEFAULT_CODE = 0;
    /**
     * Every access in this class holds this map's own lock.
     */
    private static final HashMap<String, ProfileInfo> entries = new HashMap<>();

    /**
     * Set only by checkBalance and cleared only by sortRankLists, on success, on a non-default
     * code and on exception.
     */
    private static boolean loading;


    /**
     * Blocks while the request is sent, then returns the cached profiles for all, in its order,
     * with send's code. Ids still not cached are skipped, so on failure the callback gets whatever
     * was cached before; e.g. all = [a, b, c] with only a and c cached gives [a, c].
     */
    public static void loadPlayers(HashSet<String> ids, final List<String> all, ResultCallback callback) {
        final var ret = new UserListRequest(ids);
        final int code = ret.send();
        ArrayList<ProfileInfo> list = null;
        if (code == 0) {
            // Profiles are parsed only when send returns 0 and the body's r is 0; d maps each key
            // to an array of profile objects, and the key is passed to ProfileInfo with each
            // entry.
            final JSONObject data = ret.response.optInt("r", -1) == 0 ? ret.response.optJSONObject("d") : null;
            if (data != null) {
                list = new ArrayList<>();
                final var it = data.keys();
                while (it.hasNext()) {
                    final var code_ = it.next();
                    final var values = data.optJSONArray(code_);
                    if (values != null) {
                        for (int i = 0; i < values.length(); ++i) {
                            final JSONObject o = values.optJSONObject(i);
                            if (o != null) {
                                list.add(new ProfileInfo(o, code_));
                            }
                        }
                    }
                }
            }
            if (list != null) {
                // A later profile with the same vh replaces the earlier one.
                synchronized (entries) {
                    for (final ProfileInfo p : list) {
                        entries.put(p.vh, p);
                    }
                }
            }
        }

        final ArrayList<ProfileInfo> x = new ArrayList<>();
        synchronized (entries) {
            for (final String s : all) {

                if (entries.containsKey(s)) {
                    x.add(entries.get(s));
                }
            }
        }
        callback.onResult(code, x);
    }

    /**
     * Shows the profile dialog, then pushes ListHelper.profileCache into every open MatchHistoryDialog
     * so its rows match. Only a FragmentActivity has the support fragment manager. Any exception
     * is logged and swallowed.
     */
    public static void showPlayerDialogAndRefresh(final Activity activity, final String videoHash) {
        try {
            final PlayerProfile u = ListHelper.profileCache.get(videoHash);
            ProfileMuteDialog p = new ProfileMuteDialog(activity, u, u, activity);
            p.show();

            if (activity instanceof FragmentActivity) {
                final FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                final List<Fragment> list = fm.getFragments();
                for (final Fragment x : list) {
                    if (x instanceof MatchHistoryDialog) {
                        ((MatchHistoryDialog) x).applyProfiles(ListHelper.profileCache);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike showPlayerDialogAndRefresh, nothing is caught here and open MatchHistoryDialogs are
     * not updated.
     */
    public static void showPlayerDialog(final Activity activity, final String videoHash) {
        final PlayerProfile u = ListHelper.profileCache.get(videoHash);
        final ProfileMuteDialog p = new ProfileMuteDialog(activity, u, u, activity);
        p.show();
    }

    public static void sortRankLists(int code, Activity activity, Object extra) {

        try {

            // Any other code skips parsing but still clears the loading flag below.
            if (code == DEFAULT_CODE) {
                final ArrayList<String> earningNames = new ArrayList<>();
                final ArrayList<String> chargeNames = new ArrayList<>();
                final ArrayList<Long> earningDollar = new ArrayList<>();
                final ArrayList<Long> chargeDollar = new ArrayList<>();
                final Activity main = (Activity) activity;
                final var me = UserPrefs.getVideoId(main);
                // extra must be a JSONObject with arrays d and l whose entries hold a string h and
                // a long d; a missing key or wrong type throws into the catch.
                JSONObject joUser = (JSONObject) extra;
                JSONArray arrEarning = joUser.getJSONArray("d");  //list
                JSONArray arrCharge = joUser.getJSONArray("l"); //charge

                for (int i = 0, j = arrEarning.length(); i < j; ++i) {
                    JSONObject jo = arrEarning.getJSONObject(i);
                    earningNames.add(jo.getString("h"));
                    earningDollar.add(jo.getLong("d"));
                }
                // move the current user ahead of the first earlier entry with the same amount
                int x = earningNames.indexOf(me);
                // For amounts [50, 30, 30] and names [a, b, me], me sits at 2 with 30 and b at 1
                // matches, so the names become [a, me, b]; the amount list is left as is, since
                // the swapped amounts are equal.
                if(x>-1){
                    long dollar = earningDollar.get(x);
                    for(int i = 0; i < x; ++i ){
                        if(earningDollar.get(i)==dollar){
                            earningNames.set(x, earningNames.get(i));
                            earningNames.set(i, me);
                            break;
                        }
                    }
                }
                for (int i = 0, j = arrCharge.length(); i < j; ++i) {
                    JSONObject jo = arrCharge.getJSONObject(i);
                    chargeNames.add(jo.getString("h"));
                    chargeDollar.add(jo.getLong("d"));
                }
                x = chargeNames.indexOf(me);
                if(x>-1){
                    long dollar = chargeDollar.get(x);

                    for(int i = 0; i < x; ++i ){
                        if(chargeDollar.get(i)==dollar){

                            chargeNames.set(x, chargeNames.get(i));
                            chargeNames.set(i, me);
                            break;
                        }
                    }
                }

                // The set merges the ids of both lists without duplicates for the TaskRunnable
                // posted to the UI thread.
                final var accountids = new HashSet<String>();
                accountids.addAll(earningNames);
                accountids.addAll(chargeNames);
                main.runOnUiThread(new TaskRunnable(main, accountids, earningNames, chargeNames, 9));
            }
            loading = false;
        } catch (Exception ex) {
            loading = false;
            ex.printStackTrace();
        }

    }

    /**
     * Only the earning and charge rank layouts react; each builds a RankAdapter of type 1 or 2 and
     * shows it in its own dialog with a matching title.
     */
    public static void onRankLayoutClick(final Activity activity, View buttonView) {

        final int buttonId = buttonView.getId();
        if (buttonId == R.id.earning_rank_layout) {

            final RankAdapter ap = new RankAdapter(1, activity);
            new RankCountdownTask(activity, ap, activity.getString(R.string.rank_earnings)).show();

        } else if (buttonId == R.id.charge_rank_layout) {

            final RankAdapter sp = new RankAdapter(2, activity);
            new RankEarningsDialog(activity, sp, activity.getString(R.string.rank_charge)).show();
        }
    }

    /**
     * When every id is already cached, the callback runs at once on the calling thread with code 0
     * and the profiles in list order, repeats included, and an empty list gives an empty result.
     * Otherwise the uncached ids, deduplicated by the set, are queued in a DispatchRunnable
     * together with the full list.
     */
    public static void fetchMissingPlayers(ArrayList<String> missingPlayers, ResultCallback ac) {
        final HashSet<String> set = new HashSet<>();
        synchronized (entries) {
            for (String p : missingPlayers) {

                if (!entries.containsKey(p)) {
                    set.add(p);
                }
            }
        }
        if (set.size() == 0) {
            final ArrayList<ProfileInfo> profiles = new ArrayList<>();
            synchronized (entries) {
                for (String k : missingPlayers) {
                    if (entries.containsKey(k)) {
                        profiles.add(entries.get(k));
                    }
                }
            }
            ac.onResult(0, profiles);

        } else {
            Config.executor.execute(new DispatchRunnable(set, missingPlayers, ac, 1));
        }
    }

    private static void openPlayerOrFetch(final int code, final Activity activity, final String id, boolean isClick, final String[] extra) {
        final HashMap<String, PlayerProfile> map = ListHelper.profileCache;
        // A cached PlayerProfile opens the dialog directly; otherwise the profile is requested and
        // RoomJoinCallback receives the code, id, click flag and extra.
        if (map.containsKey(id)) {
            final PlayerProfile u = map.get(id);
            new ProfileMuteDialog(activity, u, u, activity).show();
        } else {
            ProfileRequest.loadProfileIfOnline(activity, new RoomJoinCallback(code, activity, id, isClick, extra), id);
        }
    }


    public static void checkBalance(final FragmentActivity activity) {
        // While loading is set, further calls return at once without a new rank request.
        if (loading) return;

        loading = true;

        RankRequest.requestRefresh(activity, new ResultDispatcher(activity, 2));
    }

    /**
     * Returns the cached profile or null, without fetching.
     */
    public static ProfileInfo getPlayer(String id) {
        synchronized (entries) {
            return entries.get(id);
        }
    }

    /**
     * Opens as a click with code 0 and no extra data; showProfileFor passes its own code and
     * audioInfo with the click flag false.
     */
    public static void showProfile(Activity activity, final String id) {
        openPlayerOrFetch(0, activity, id, true, null);
    }

    public static void showProfileFor(Activity activity,  final String id, final String[] audioInfo, int code) {
        openPlayerOrFetch(code,activity, id, false, audioInfo);
    }
}
