/*
 * Popup menu whose drop-down is shown through PopupWindowCompat with Gravity.LEFT, so it lines up
 * with the anchor's left edge even in right-to-left layouts, where the default start gravity would
 * use the right edge.
 */
package app.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.core.widget.PopupWindowCompat;

final class DropDownPopup extends me.kareluo.ui.PopupMenuView {

    DropDownPopup(Context context) {
        super(context);
    }

    @Override
    public final void showAsDropDown(View anchor, int offsetX, int offsetY) {
        PopupWindowCompat.showAsDropDown(this, anchor, offsetX, offsetY, Gravity.LEFT);
    }
}
