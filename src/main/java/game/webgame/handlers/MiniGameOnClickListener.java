/*
 * Handles clicks for two uses, chosen by kind, and casts the untyped first and second fields to
 * suit. Kind 0 opens the profile for a rank row through the adapter and its view holder. Any other
 * kind dismisses a dialog and finishes the mini game activity with a transition. The casts fail if
 * the objects do not match the kind.
 */
package game.webgame.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import game.webgame.MiniGameActivity;

import animation.ChatNavigation;

public final class MiniGameOnClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public MiniGameOnClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                GameLauncher.RankAdapter.openProfile((GameLauncher.RankAdapter) this.first, (GameLauncher.RankViewHolder) this.second);
                break;
            }
            default: {
                MiniGameActivity gameActivity = (MiniGameActivity) this.first;
                AlertDialog alertDialog = (AlertDialog) this.second;
                // The dialog is dismissed before the activity finishes.
                alertDialog.dismiss();
                ChatNavigation.finishWithTransition(gameActivity, false);
            }
        }
    }
}
