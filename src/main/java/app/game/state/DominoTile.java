package app.game.state;

/**
 * A domino tile: its two pip counts, row and col. Both fields are fixed at construction.
 */
public final class DominoTile {
	public final int row, col;
	public DominoTile(int row, int col) {
		this.row = row;
		this.col = col;
	}

	/**
	 * The tile that a game message names by its code: the two pip counts as the tens and units digit,
	 * so 25 is (2,5). A negative code is a tile shown face down, (-1,-1).
	 */
	public static DominoTile fromCode(int code) {
		return code < 0 ? new DominoTile(-1, -1) : new DominoTile(code / 10, code % 10);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DominoTile && ((DominoTile) o).row == row && ((DominoTile) o).col == col;
	}

	@Override
	public int hashCode() {
		return row * 31 + col;
	}
}
