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

	/**
	 * The tile that a game message names by its code: the two pip counts as the tens and units digit,
	 * so 25 is (2,5). A negative code is a tile shown face down, (-1,-1).
	 */
	public static Point2 fromCode(int code) {
		return code < 0 ? new Point2(-1, -1) : new Point2(code / 10, code % 10);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point2 && ((Point2) o).row == row && ((Point2) o).col == col;
	}

	@Override
	public int hashCode() {
		return row * 31 + col;
	}
}
