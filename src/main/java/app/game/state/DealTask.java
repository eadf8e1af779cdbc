package app.game.state;

import com.dravorio.dominoes.DominoGameView;

/**
 * Captures the arguments of one animateDeal call so it can be posted and run later.
 */
public final class DealTask implements Runnable {

	public final DominoGameView view;
	public final int playerCount,  startSeat, nextSeat;
	public final DominoTile tile;
	public final int index;
	public final boolean last;
	public final int[] hand;

	/**
	 * The hand array is kept by reference, so changes made to it before run are seen by the
	 * animation.
	 */
	public DealTask(DominoGameView target, int playerCount, int startSeat, 
			DominoTile tile,
			int index,int[] hand, boolean last, int nextSeat) {
		view = target;
		this.playerCount = playerCount;
		this.startSeat = startSeat;
		this.tile = tile;
		this.index = index;
		this.hand = hand;
		this.last =last;this.nextSeat = nextSeat;
	}

	@Override
	public final void run() {
		DominoGameView.animateDeal(view, playerCount, startSeat, tile, index, hand, last, nextSeat);
	}
}
