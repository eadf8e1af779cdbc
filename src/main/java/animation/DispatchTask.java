package animation;

import android.content.Context;

import app.game.state.PlayerProfile;
import callback.ResultCallback;
import com.velbetro.sayhi.EventHandler;
import game.domino.DominoGameActivity;

/**
 * Runnable that holds the arguments for one of two deferred calls and picks between them by kind
 * when an executor runs it. Kind 0 runs a buddy sync through SyncManager.runSync, and kind 1 calls
 * DominoGameFragment.showGameDialog. Each constructor sets the fields once, and run casts them
 * back to their original types.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final boolean flag;
    public final ResultCallback callback;

    /**
     * Passes flag true, so the sync it starts saves the loaded buddies.
     */
    public DispatchTask(SyncManager owner, Context context, EventHandler eventHandler) {
        this.kind = 0;
        this.owner = owner;
        this.arg = context;
        this.flag = true;
        this.callback = eventHandler;
    }

    public DispatchTask(DominoGameActivity.DominoGameFragment DominoGameFragment, PlayerProfile profile,
                        ResultCallback resultCallback, boolean z) {
        this.kind = 1;
        this.owner = DominoGameFragment;
        this.arg = profile;
        this.callback = resultCallback;
        this.flag = z;
    }

    @Override
    public final void run() {
        Object obj = owner;
        switch (kind) {
            case 0:
                SyncManager.runSync((SyncManager) obj, (Context) arg, flag, callback);
                return;
            default:
                DominoGameActivity.DominoGameFragment.showGameDialog((DominoGameActivity.DominoGameFragment) obj,
                        (PlayerProfile) arg, callback, flag);
                return;
        }
    }
}
