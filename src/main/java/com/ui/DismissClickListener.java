/*
 * A click listener that closes the dialog it was built with. Both branches of its switch on the
 * stored mode call dismiss, so every mode value behaves the same.
 */
package com.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;


public final class DismissClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final int action;

    public DismissClickListener(AlertDialog d, int mode) {
        action = mode;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
