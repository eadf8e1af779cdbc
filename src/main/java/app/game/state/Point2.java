package app.game.state;

/**
 * Immutable grid coordinate. Both fields are fixed at construction.
 */
public final class Point2 {
	public final int row, col;
	public Point2(int row, int col) {
		this.row = row;
		this.col = col;
	}
}
