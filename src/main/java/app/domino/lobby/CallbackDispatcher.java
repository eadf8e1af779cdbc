/*
 * Turns a ResultCallback result into UI work picked by an integer kind, using the stored activity
 * and a target object cast to the type that kind expects. Kind 0 starts a cached-profile lookup,
 * kind 1 posts a sign-in state update, kind 2 posts a coin-gain display and any other kind posts a
 * playback runnable. Only kind 1 passes the result code and data on; the other kinds ignore them.
 */
package app.domino.lobby;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import callback.ResultCallback;

public final class CallbackDispatcher implements ResultCallback {
    /**
     * Picks the branch in onResult; any value other than 0, 1 or 2 takes the default branch.
     */
    public final int kind;
    /**
     * Cast in onResult to the type the kind needs, so a wrong type fails with ClassCastException
     * when the callback fires, not when the object is built.
     */
    public final Object target;
    public final Activity activity;
    public CallbackDispatcher (int kind, Activity activity, Object target) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void onResult(int n, Object obj) {
        switch (kind) {
            // showUserInfo reads the player itself and posts its own UI-thread work, so this
            // branch calls it directly.
            case 0 -> ProfileMuteDialog.showUserInfo((ProfileMuteDialog) target, activity);
            case 1 -> {
                final Activity a = activity;
                final com.ui.SignInAdapter ctx = (com.ui.SignInAdapter) target;

                final int coins = ListHelper.pendingCoins;
                // Posted through runOnUiThread so the view update runs on the main thread,
                // whichever thread delivered the result.
                a.runOnUiThread(
                        () -> ListHelper.showSignInState(n, obj, ctx)
                );
            }
            case 2 -> {
                final Activity a = activity;
                final RelativeLayout rl = (RelativeLayout) target;
                final int coins = ListHelper.pendingCoins;
                // DispatchRunnable kind 3 shows any pending coins on this layout and then resets
                // the counter.
                a.runOnUiThread(
                        new DispatchRunnable(3, a, rl)
                );
            }
            default -> {
                final var ctx = (ListHelper) target;
                var a = activity;
                final int coins = ListHelper.pendingCoins;

                a.runOnUiThread(
                        new game.domino.PlaybackRunnable(4, ctx, a)
                );
            }
        }
    }

    /**
     * Same fields in a different parameter order; ProfileMuteDialog passes itself here as the
     * target, with kind 0.
     */
    public CallbackDispatcher (View.OnCreateContextMenuListener listener, Activity activity, int kind) {
        this.kind = kind;
        this.target = listener;
        this.activity = activity;
    }
}
