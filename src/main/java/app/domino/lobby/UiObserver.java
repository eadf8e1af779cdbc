/*
 * Forwards LiveData values by kind, casting fragment and target differently for each. Kind 0
 * passes a GameEvent to the game fragment along with a CounterViewModel. Kind 1 passes a loaded
 * history list to MatchHistoryDialog along with a TextView. Any other kind renders PlayerStats
 * into a TextView on ListHelper.
 */
package app.domino.lobby;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.game.state.CounterViewModel;
import app.game.state.GameEvent;

import game.domino.DominoGameActivity;
import game.domino.MatchHistoryDialog;

import java.util.ArrayList;

public final class UiObserver implements Observer {

    public final Object target;
    public final Fragment fragment;
    public final int kind;

    public UiObserver(Fragment objt, Object obj1, int kind) {
        this.kind = kind;
        fragment = objt;
        target = obj1;
    }

    @Override
    public final void onChanged(Object o1) {
        switch (kind) {
            case 0:
                DominoGameActivity.DominoGameFragment.handleGameState((DominoGameActivity.DominoGameFragment) fragment, (CounterViewModel) target, (GameEvent) o1);
                break;
            case 1:
                MatchHistoryDialog.onHistoryLoaded((MatchHistoryDialog) fragment, (TextView) target, (ArrayList) o1);
                break;
            default:
                ListHelper.renderStats((ListHelper) fragment, (TextView) target, (PlayerStats) o1);
        }
    }
}
