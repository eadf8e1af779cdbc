/*
 * Runnable that dispatches to one of two RoundEndDialogFragment steps for a round-end adapter
 * item, chosen by mode.
 */
package com.ui;

public final class ModeRunnable implements Runnable {

    public final int mode;
    public final RoundEndDialogFragment owner;
    public final RoundEndDialogFragment.RoundEndAdapter item;

    public ModeRunnable(RoundEndDialogFragment owner, RoundEndDialogFragment.RoundEndAdapter item, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        // Mode 0 loads the domino bitmap; every other value, including unknown ones, applies the
        // bitmap.
        switch (mode) {
            case 0:
                RoundEndDialogFragment.loadDominoBitmap(owner, item);
                return;
            default:
                RoundEndDialogFragment.applyBitmap(owner, item);
        }
    }
}
