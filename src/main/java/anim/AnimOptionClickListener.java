package anim;

import android.content.DialogInterface;

import app.sayhi.anim.AnimPreviewDialog;

import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

/**
 * Runs the option picked for one sticker of a pack's grid, in the order the grid lists them:
 * 0 send (the sticker goes to the recent tab of the chat panel), 1 view, 2 save as GIF,
 * 3 share as GIF.
 */
public final class AnimOptionClickListener implements DialogInterface.OnClickListener {
    public final AnimListActivity activity;
    public final String name;
    public final String pkg;
    public final int kind;

    public AnimOptionClickListener(AnimListActivity activity, String name, String pkg, int kind) {
        this.activity = activity;
        this.name = name;
        this.pkg = pkg;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0 -> SmileyPanel.sendStamp(activity, name);
            case 1 -> new AnimPreviewDialog(activity, name).show();
            case 2 -> AnimListActivity.GifEncoderDialog.show(activity, pkg, name, GifResultObserver.SAVE);
            default -> AnimListActivity.GifEncoderDialog.show(activity, pkg, name, GifResultObserver.SHARE);
        }
    }
}
