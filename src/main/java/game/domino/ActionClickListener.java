/*
 * Routes click events for different screens through one listener class, with kind choosing the
 * action and the two objects taken as that action's arguments. Kind 0 forwards a match-history row
 * click, kind 1 sends an emoji, and any other kind switches the ListHelper screen's select mode.
 */
package game.domino;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import app.domino.lobby.BetPrefs;
import app.domino.lobby.ListHelper;

public final class ActionClickListener implements View.OnClickListener {
    public final java.lang.Object first, second;
    public final int kind;

    @Override
    public void onClick(final View v) {
        // The casts below depend on kind: each constructor caller must pass objects of the types
        // that the matching case casts to, or onClick throws ClassCastException.
        switch (kind) {
            case 0: {
                MatchHistoryDialog.MatchHistoryAdapter.onItemClick(
                        (MatchHistoryDialog.MatchHistoryAdapter) first,
                        (MatchHistoryDialog.HistoryViewHolder) second);
                break;
            }
            case 1: {
                EmojiListAdapter.sendEmoji((EmojiListAdapter) first, (RecyclerView.ViewHolder) second);
                break;
            }
            default: {
                // Marks the clicked view as the selected option and the view held in second as
                // unselected, after BetPrefs.toggleXmo is called with true on the fragment's
                // activity.
                final Fragment fragment = (ListHelper) first;
                final TextView classText = (TextView) second;
                int cal = ListHelper.pendingCoins;
                BetPrefs.toggleXmo(fragment.getActivity(), true);
                v.setBackgroundResource(R.drawable.image_selectmode_select);
                classText.setBackgroundResource(R.drawable.image_selectmode_unselect);
                break;
            }
        }
    }

    public ActionClickListener(final int kind, final java.lang.Object first, final java.lang.Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
