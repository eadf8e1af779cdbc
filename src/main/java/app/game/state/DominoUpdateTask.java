package app.game.state;

import com.dravorio.dominoes.DominoGameView;

/**
 * Captures the arguments of one animateDeal call so it can be posted and run later.
 */
public final class DominoUpdateTask implements Runnable {

	public final DominoGameView view;
	public final int row,  col, count;
	public final DominoTile position;
	public final int value;
	public final boolean flag;
	public final int[] cells;

	/**
	 * The cells array is kept by reference, so changes made to it before run are seen by the
	 * animation.
	 */
	public DominoUpdateTask(DominoGameView target, int anInt, int anInt1, 
			DominoTile pos,
			int anInt2,int[] i, boolean b, int c) {
		view = target;
		row = anInt;
		col = anInt1;
		position = pos;
		value = anInt2;
		cells = i;
		flag =b;count = c;
	}

	@Override
	public final void run() {
		DominoGameView.animateDeal(view, row, col, position, value, cells, flag, count);
	}
}
