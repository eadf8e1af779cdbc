/*
 * Routes one view click by kind. Kind 0 passes the SignInAdapter held in target and the item view
 * held in owner to SignInAdapter.handleItemClick. Any other kind runs target as a
 * View.OnClickListener and then dismisses owner as an AlertDialog, so the dialog closes only after
 * the listener returns.
 */
package com.ui;

import android.view.KeyEvent;
import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public final KeyEvent.Callback owner;

    public ClickDispatcher(Object obj, KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = obj;
        this.owner = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SignInAdapter.handleItemClick((SignInAdapter) this.target, (View) this.owner, view);
                return;
            default:
                View.OnClickListener listener = (View.OnClickListener) this.target;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) this.owner;
                listener.onClick(view);
                dialog.dismiss();
                return;
        }
    }
}
