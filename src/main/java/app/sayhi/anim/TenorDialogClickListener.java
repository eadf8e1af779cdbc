/*
 * Dialog button listener that calls setRecent(item, false) on the GIF view model it was built
 * with, whichever button is pressed.
 */
package app.sayhi.anim;

import android.content.DialogInterface;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

public final class TenorDialogClickListener
        implements DialogInterface.OnClickListener {

    public final TenorGifHelper.GifViewModel helper;
    public final TenorGifHelper.GifItem item;

    public TenorDialogClickListener(TenorGifHelper.GifViewModel helper, TenorGifHelper.GifItem item) {
        this.helper = helper;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so attach this only to the button that should clear the
        // recent mark.
        helper.setRecent(item, false);
    }
}
