/*
 * Holds starting tables for an image codec: 256 rows of four ints with three of them seeded from
 * the row index, weights of 256 and zeroed counts.
 */
package animation;

final class ImageCodecState {
	protected int[][] table;
	protected int[] countsA = new int[256];
	protected int[] countsB = new int[256];
	protected int[] weights = new int[256];
	protected int[] slots = new int[256 >> 3];
	protected int order;
	protected int state;
	protected int limit;

	public ImageCodecState(final byte[] px, final int order) {
		this.order = order;
		limit = 10;
		table = new int[256][];

		for (int i = 0; i < 256; ++i) {
			table[i] = new int[4];
			// (i << 12) / 256 equals i * 16, so row 10 starts at 160.
			int v = (i << 4 << 8) / 256;
			table[i][0] = table[i][1] = table[i][2] = v;
			weights[i] = 256;
			countsB[i] = 0;
		}
	}

}
