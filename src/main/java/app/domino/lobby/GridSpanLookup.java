/*
 * Position 6 spans three grid columns; every other position spans one.
 */
package app.domino.lobby;

import androidx.recyclerview.widget.GridLayoutManager;

final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public final int getSpanSize(int i) {
        return i == 6 ? 3 : 1;
    }
}
