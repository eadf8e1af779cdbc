/*
 * Resolves two lists of uids to names and icon URLs through PlayerCache after a player fetch, then
 * hands them to a RankTotalDialog on the UI thread. The result code and object are ignored. Uids
 * missing from the cache are skipped, so each names list stays the same length as its icons list
 * but can be shorter than its uid list.
 */
package app.domino.lobby;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ui.RankTotalDialog;

import callback.ResultCallback;
import task.UiUpdateRunnable;

public final class RoomListCallback implements ResultCallback {
    public final List<String> firstList;
    public final List<String> secondList;
    public final Activity activity;
    public final RankTotalDialog uiCallback;

    public RoomListCallback(List<String> firstList, List<String> secondList, Activity activity, RankTotalDialog rankTotalDialog) {
        this.firstList = firstList;
        this.secondList = secondList;
        this.activity = activity;
        this.uiCallback = rankTotalDialog;
    }

    @Override
    public final void onResult(int code, Object result) {
        List firstUids = this.firstList;
        List secondUids = this.secondList;
        Activity activity = this.activity;
        final RankTotalDialog rankTotalDialog = this.uiCallback;
        final ArrayList firstNames = new ArrayList();
        final ArrayList secondNames = new ArrayList();
        final ArrayList firstIcons = new ArrayList();
        final ArrayList secondIcons = new ArrayList();
        Iterator it = firstUids.iterator();
        while (it.hasNext()) {
            // Example: uids [a, b] with only b cached give one name and one icon, both taken from
            // b's entry.
            String uid = (String) it.next();
            ProfileInfo player = PlayerCache.getPlayer(uid);
            if (player != null) {
                firstNames.add(player.nickname);
                firstIcons.add(player.getIconUrl());
            }
        }
        Iterator it2 = secondUids.iterator();
        while (it2.hasNext()) {
            String uid = (String) it2.next();
            ProfileInfo player2 = PlayerCache.getPlayer(uid);
            if (player2 != null) {
                secondNames.add(player2.nickname);
                secondIcons.add(player2.getIconUrl());
            }
        }
        // All lookups run on the calling thread, and only the UiUpdateRunnable, built with mode 2,
        // runs on the UI thread.
        final UiUpdateRunnable updateRunnable = new UiUpdateRunnable(
                rankTotalDialog,
                firstNames, secondNames, firstIcons, secondIcons,
                2
        );
        activity.runOnUiThread(updateRunnable);
    }
}
