/*
 * Click listener that runs one of two static actions chosen by kind. Kind 0 adds a GIF to
 * favourites through TenorGifHelper.addFavourite, and any other kind saves the shown GIF through
 * TenorGifFragment.saveWithPermission. All fields except the view model are stored as Object so
 * one class can serve both actions, and the constructor takes kind last.
 */
package app.sayhi.anim;

import android.app.Activity;
import android.view.View;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import callback.ResultCallback;

public final class TenorClickListener implements View.OnClickListener {

    public final int kind;
    public final Object first;
    /**
     * Typed as AndroidViewModel so that both GifViewModel and GifDetailViewModel fit in this
     * field; the cast in onClick picks the one its kind expects.
     */
    public final androidx.lifecycle.AndroidViewModel second;
    public final Object third;
    public final Object fourth;

    public TenorClickListener(Object first, androidx.lifecycle.AndroidViewModel second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void onClick(View v) {
        // Kind 0 treats the fields as Activity, GifViewModel, GifItem and AlertDialog. Other kinds treat
        // them as TenorGifFragment, GifDetailViewModel, ResultCallback and ActivityResultLauncher. Any mismatch
        // throws ClassCastException on click.
        switch (kind) {
            case 0 -> TenorGifHelper.addFavourite((Activity) first,
                    (TenorGifHelper.GifViewModel) second,
                    (TenorGifHelper.GifItem) third,
                    (androidx.appcompat.app.AlertDialog) fourth
            );
            default -> TenorGifViewActivity.TenorGifFragment.saveWithPermission((TenorGifViewActivity.TenorGifFragment) first, (TenorGifHelper.GifDetailViewModel) second, (ResultCallback) third, (androidx.activity.result.ActivityResultLauncher<String>) fourth);
        }
    }
}
