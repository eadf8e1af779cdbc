/*
 * Converts a placement angle into a sprite rotation and an origin-based rect sized for that
 * orientation.
 */
package app.game.state;

import android.graphics.Rect;

/**
 * A tile's board position with its rotation and bounding rect.
 */
public final class TileLayout {
    public final DominoTile board;
    public final int rotation;
    public final Rect bounds;

    public TileLayout(int degrees, int tileWidth, DominoTile p) {
        this.board = p;

        int rot = 0;
        // The mapping is -90 to 0, 90 to 180, 0 to 90 and 180 to -90; any other value gives 0.
        if (degrees == -90) {
            rot = 0;
        } else if (degrees == 90) {
            rot = 180;
        } else if (degrees == 0) {
            rot = 90;
        } else if (degrees == 180) {
            rot = -90;
        }
        this.rotation = rot;

        // Rotation 0 or 180 gives a portrait rect tileWidth wide by twice that high; tileWidth 30
        // with degrees 0 gives 60x30.
        if (rot % 180 == 0) {
            this.bounds = new Rect(0, 0, tileWidth, tileWidth * 2);
        } else {
            this.bounds = new Rect(0, 0, tileWidth * 2, tileWidth);
        }
    }
}
