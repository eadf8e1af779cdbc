/*
 * Observes LiveData values and forwards each one to a handler chosen by kind, casting both the
 * target and the value. Kind 0 passes an Integer countdown, kind 1 a Boolean login state and kind
 * 2 a chat Notice. Any other kind treats the target as a popup.
 */
package app.domino.lobby;

import android.widget.PopupWindow;

import androidx.lifecycle.Observer;

import app.game.state.GameEvent;
import app.game.state.Notice;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import game.domino.DominoGameActivity;
import game.domino.DominoGameController;

public final class DominoObserver implements Observer {

    public final Object target;
    public final int kind;

    public DominoObserver(Object obj, int k) {
        target = obj;
        kind = k;
    }

    @Override
    public final void onChanged(Object t) {
        switch (kind) {
            case 0:
                DominoGameActivity.DominoGameFragment.handleCountdown((DominoGameActivity.DominoGameFragment) target, (Integer) t);
                break;
            case 1:
                ListHelper.onLoginStateChanged((ListHelper) target, (Boolean) t);
                break;
            case 2:
                DominoGameController.handleChat((DominoGameController) target, (Notice) t);
                break;
            default:
                PopupWindow popup = (RelativePopupWindow) target;
                GameEvent evt = (GameEvent) t;
                // Any event other than GAME_JOIN dismisses the popup; GAME_JOIN leaves it open.
                if (evt.equals(GameEvent.GAME_JOIN)) {
                    return;
                } else {
                    popup.dismiss();
                    return;
                }
        }
    }
}
