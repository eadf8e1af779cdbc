/*
 * Turns a dialog cancel into a click. When the dialog is cancelled, the stored click listener
 * receives the view with id android.R.id.text1 found inside anchorView, as if that view had been
 * tapped.
 */
package com.ui;

import android.content.DialogInterface;
import android.view.View;

public final class CancelClickListener implements DialogInterface.OnCancelListener {

    public final View.OnClickListener clickListener;
    public final View anchorView;

    public CancelClickListener(View.OnClickListener clickListener, View anchorView) {
        this.clickListener = clickListener;
        this.anchorView = anchorView;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        View.OnClickListener clickListener = this.clickListener;
        final View anchorView = this.anchorView;
        clickListener.onClick(anchorView.findViewById(android.R.id.text1));
    }
}
