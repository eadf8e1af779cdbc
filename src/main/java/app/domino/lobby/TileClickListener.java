/*
 * On every click, whatever view was clicked, passes the stored controller and seat index to
 * DominoGameController.refreshSeat.
 */
package app.domino.lobby;

import android.view.View;

import game.domino.DominoGameController;

public final class TileClickListener implements View.OnClickListener {
    public final DominoGameController board;
    public final int position;

    public TileClickListener(DominoGameController dominoGameController, int seat) {
        this.board = dominoGameController;
        this.position = seat;
    }


    @Override
    public final void onClick(View view) {
        DominoGameController.refreshSeat(board, position);
    }
}
