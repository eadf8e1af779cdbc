/*
 * Forwards each click to MiniGameActivity.onNewGame with the stored activity. The clicked view is
 * not used.
 */
package game.webgame.handlers;

import android.view.View;

import game.webgame.MiniGameActivity;

public final class MiniGameClickListener implements View.OnClickListener {
    public final MiniGameActivity activity;

    public MiniGameClickListener(MiniGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MiniGameActivity.onNewGame(this.activity);
    }
}
