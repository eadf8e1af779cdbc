/*
 * Click handler whose kind picks the target: a smiley tab selection, a GIF adapter action through
 * onItemLongClick, or a favourite toggle on a GIF detail view model.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Pair;

public final class TaggedClickListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final int kind;
    public TaggedClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0 -> SmileyPanel.SmileyTabAdapter.onTabClicked((SmileyPanel.SmileyTabAdapter) first, (SmileyPanel.SmileyTabAdapter.TabHolder) second);
            case 1 -> ((TenorGifHelper.GifAdapter) first).onItemLongClick((TenorGifHelper.GifViewHolder) second);
            default -> {
                // Default kind: reads the current pair from the view model's result LiveData,
                // whose second element is the GifItem; if no value has been set yet, nothing
                // happens.
                final TenorGifHelper.GifDetailViewModel self = (TenorGifHelper.GifDetailViewModel) first;
                final ImageView fav = (ImageView) second;
                try {
                    Pair pair = (Pair) self.getResult().getValue();
                    if (pair != null) {
                        final TenorGifHelper.GifItem item = (TenorGifHelper.GifItem) pair.second;

                        // The favourite button stays disabled until a later result enables it
                        // again, so repeated taps cannot send several toggles at once.
                        fav.setEnabled(false);
                        // request the opposite of the current fav state
                        final boolean isFav = item.rowId < 0L;
                        self.toggleSaved(item, isFav);
                    }
                } catch (Exception e) {
                    // Any failure here, such as a value that is not a Pair, is only logged, and
                    // the button may stay disabled.
                    e.printStackTrace();
                }
            }
        }
    }
}
