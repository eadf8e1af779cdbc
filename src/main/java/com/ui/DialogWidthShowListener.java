/*
 * On show, widens an AlertDialog's window to the full screen width with a height that fits its
 * content, then pads the decor view by 20 dp on the left and right.
 */
package com.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

public final class DialogWidthShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface di) {
        Dialog dialog = this.dialog;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 20 dp are converted to pixels with the display density, for example 60 px at density
        // 3; the int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dialog.getContext().getResources().getDisplayMetrics());
        dialog.getWindow().getDecorView().setPadding(padding, 0, padding, 0);
    }

    public DialogWidthShowListener(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
