/*
 * One click listener serving two cases chosen by type. Its listener and dialog fields are typed
 * Object and cast to match each case.
 */
package com.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

public final class RoundEndClickListener implements View.OnClickListener {

    public final int type;
    public final Object listener;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        // Type 0 runs the wrapped click listener with the tapped view, then dismisses the
        // AlertDialog. Any other type passes the adapter and view holder to
        // GameEndAdapter.onPlayerClicked. Objects of the wrong type throw ClassCastException.
        switch (type) {
            case 0: {
                View.OnClickListener clickListener = (View.OnClickListener) listener;
                final AppCompatDialog dialog = (AlertDialog) this.dialog;
                clickListener.onClick(view);
                dialog.dismiss();
                return;
            }
            default:
                RoundEndDialogFragment.GameEndAdapter.onPlayerClicked((RoundEndDialogFragment.GameEndAdapter) listener,
                        (RoundEndDialogFragment.GameEndViewHolder) dialog);
        }
    }

    public RoundEndClickListener(int type, Object listener, Object dialog) {
        this.type = type;
        this.listener = listener;
        this.dialog = dialog;
    }
}
