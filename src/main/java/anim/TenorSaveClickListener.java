/*
 * Handles a dialog button press by passing the activity, GIF view model and item fixed at
 * construction to TenorGifHelper.addFavouriteQuietly; neither the dialog nor the pressed button's
 * index is read, so every button using this listener does the same thing.
 */
package anim;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

/**
 * "Save" on a recent GIF: keeps it among the favourites, within their size limit.
 */
public final class TenorSaveClickListener implements DialogInterface.OnClickListener {
    public final FragmentActivity activity;
    public final TenorGifHelper.GifViewModel model;
    public final TenorGifHelper.GifItem item;
    public final int kind;

    public TenorSaveClickListener(FragmentActivity activity, TenorGifHelper.GifViewModel model,
                                  TenorGifHelper.GifItem item, int kind) {
        this.activity = activity;
        this.model = model;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The item is the one captured when the listener was built, not one looked up at click
        // time.
        TenorGifHelper.addFavouriteQuietly(activity, model, item);
    }
}
