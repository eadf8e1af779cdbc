/*
 * Handles a click for a fragment by kind. Kind 0 opens the words popup on a DominoGameFragment
 * with the clicked view, and any other kind dismisses a MatchHistoryDialog.
 */
package app.domino.lobby;

import android.view.View;

import androidx.fragment.app.Fragment;

import game.domino.DominoGameActivity;
import game.domino.MatchHistoryDialog;

public final class FragmentClick implements View.OnClickListener {

    public final int kind;
    public final Fragment fragment;

    public FragmentClick(Fragment frag, int k) {
        kind = k;
        fragment = frag;
    }

    @Override
    public final void onClick(View v) {
        Fragment f = fragment;
        switch (kind) {
            case 0:
                DominoGameActivity.DominoGameFragment.showWordsPopup((DominoGameActivity.DominoGameFragment) f, v);
                break;
            default:
                ((MatchHistoryDialog) f).dismiss();
        }
    }
}
