/*
 * Forwards a click to ListHelper.handleClick together with a fixed set of objects captured at
 * construction: a ListHelper, a RoomStatus, five TextViews and an AlertDialog. The clicked view
 * itself is never used, so each click on any view this listener is attached to runs the same call
 * with the same arguments.
 */
package app.domino.lobby;

import android.view.View;
import android.widget.TextView;

import app.game.state.RoomStatus;

public final class ClickHandler implements View.OnClickListener {
    public final ListHelper listHelper;
    public final RoomStatus roomStatus;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView fourthText;
    public final TextView fifthText;
    public final androidx.appcompat.app.AlertDialog dialog;

    /**
     * The text views are stored in argument order, so textView becomes firstText and textView4
     * becomes fifthText; handleClick receives them in that same order.
     */
    public ClickHandler(ListHelper listHelper, RoomStatus roomStatus, TextView textView, TextView textView1,
                 TextView textView2, TextView textView3,
                 TextView textView4, androidx.appcompat.app.AlertDialog dialog) {
        this.listHelper = listHelper;
        this.roomStatus = roomStatus;
        this.firstText = textView;
        this.secondText = textView1;
        this.thirdText = textView2;
        this.fourthText = textView3;
        this.fifthText = textView4;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View obj) {
        // The handler is static and gets the ListHelper as an explicit first argument instead of
        // being called on it.
        ListHelper.handleClick(this.listHelper, this.roomStatus, this.firstText, this.secondText, this.thirdText,
                this.fourthText, this.fifthText, this.dialog);
    }
}
