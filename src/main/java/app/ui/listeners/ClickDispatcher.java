/*
 * Routes clicks from the gift dialog's views to its static handlers: the integer type picks the
 * handler, and target and extra become its arguments.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * 0 selects a gift, 1 a recipient, 2 opens the recipient popup, and any other value opens the
     * count popup.
     */
    public final int type;
    public final Object target;
    public final Object extra;

    public ClickDispatcher(int actionType, Object action, Object extraObj) {
        this.type = actionType;
        this.target = action;
        this.extra = extraObj;
    }

    @Override
    public final void onClick(View v) {
        // Each cast assumes the constructor got types matching type; otherwise the click throws
        // ClassCastException.
        switch (type) {
            case 0:
                GiftDialogFragment.GiftItemAdapter.onGiftSelected((GiftDialogFragment.GiftItemAdapter) target,
                        (GiftDialogFragment.GiftItemAdapter.GiftHolder) extra);
                break;
            case 1:
                GiftDialogFragment.GiftUserAdapter.onUserSelected((GiftDialogFragment.GiftUserAdapter) target,
                        (GiftDialogFragment.GiftUserAdapter.UserHolder) extra);
                break;
            case 2:
                GiftDialogFragment.showPeoplePopup((GiftDialogFragment) target, (LinearLayout) extra);
                break;
            default:
                GiftDialogFragment.showNumPopup((GiftDialogFragment) target, (ArrayList) extra);
                break;
        }
    }
}
