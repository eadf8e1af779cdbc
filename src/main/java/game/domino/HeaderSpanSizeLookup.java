/*
 * Span sizes for a grid: positions below headers.length take two spans, later ones one; with three
 * headers, position 3 gets 1.
 */
package game.domino;

import androidx.recyclerview.widget.GridLayoutManager;

/* ----------------- Header SpanSizeLookup ----------------- */
final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final String[] headers;

    HeaderSpanSizeLookup(String[] headers) {
        super();
        this.headers = headers;
    }

    @Override
    public final int getSpanSize(int i) {
        return i < headers.length ? 2 : 1;
    }
}
