/*
 * A Runnable applying a GameState to a DominoGameView: kind 0 passes both to playNextDrawn, and
 * any other kind calls updateTurn with data.turn.
 */
package app.game.state;

import com.dravorio.dominoes.DominoGameView;

public final class ViewStateTask implements Runnable {
	public final DominoGameView view;
	public final GameState data;
	public final int kind;
	public ViewStateTask(DominoGameView v, GameState o, int k) {
		kind = k;
		view = v;
		data = o;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			DominoGameView.playNextDrawn(view, data);
			break;
		default:
			view.updateTurn(data.turn);
			break;
		}
	}
}
