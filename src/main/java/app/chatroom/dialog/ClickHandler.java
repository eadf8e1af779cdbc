/*
 * Routes a click from a bonus dialog's view to one of two DailyBonusDialog actions.
 */
package app.chatroom.dialog;

import android.view.View;

/**
 * Type 0 calls owner.dismiss(); any other value calls DailyBonusDialog.fetchBonus.
 */
public final class ClickHandler implements View.OnClickListener {
    public ClickHandler(DailyBonusDialog dialog, int type) {
        this.type = type;
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                owner.dismiss();
                break;
            default:
                DailyBonusDialog.fetchBonus(owner);
                break;
        }
    }

    /**
     * Fixed at construction, so each button needs its own handler instance.
     */
    public final int type;
    public final DailyBonusDialog owner;
}
