/*
 * When the popup closes, removes the observer from the room manager's game-result LiveData so it
 * stops receiving results after the popup is gone.
 */
package app.domino.lobby;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final GameRoomManager lm;
    public final androidx.lifecycle.Observer observer;

    public PopupDismissListener(GameRoomManager listManager, DominoObserver dominoObserver) {
        this.lm = listManager;
        this.observer = dominoObserver;
    }

    @Override
    public final void onDismiss() {
        final var lm = this.lm;
        lm.getGameResultLive().removeObserver(observer);
    }

}
