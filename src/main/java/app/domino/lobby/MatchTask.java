/*
 * Runnable that carries one match request's arguments onto Config.executor and, when run, hands
 * type, bet, target and flags to MatchRequest.sendMatchRequest on that thread.
 */
package app.domino.lobby;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import callback.ResultCallback;

public final class MatchTask implements Runnable{

    public MatchTask (FragmentActivity context, final int gameType, int betAmount, String chatTargetVid, boolean isChatTarget, ResultCallback callback) {
        this.context = context;
        this.type = gameType;
        this.bet =betAmount;
        this.target =chatTargetVid;
        this.withTarget  =isChatTarget;
        // forced is not a constructor argument; every task sets it to true.
        this.forced = true;
        this.callback = callback;
    }
    public final Context context;
    public final int type;
    public final int bet;
    public final String target;
    public final boolean withTarget;
    public final boolean forced;
    public final ResultCallback callback;

    @Override
    public final void run() {
       // The callback therefore runs on the executor thread, not the UI thread.
       MatchRequest.sendMatchRequest(type, bet, target, withTarget, forced, callback);
    }

}
