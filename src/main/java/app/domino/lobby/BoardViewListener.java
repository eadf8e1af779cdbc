/*
 * Implements DominoGameView.UiListener with no methods of its own and only holds the
 * DominoGameController it was given.
 */
package app.domino.lobby;

import com.dravorio.dominoes.DominoGameView;

import game.domino.DominoGameController;

public final class BoardViewListener implements DominoGameView.UiListener {
    public final DominoGameController board;

    public BoardViewListener(DominoGameController dominoGameController) {
        this.board = dominoGameController;
    }


}
