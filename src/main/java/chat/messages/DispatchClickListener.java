/*
 * Click listener whose kind picks the action. Kind 0 passes the target to
 * ChatMessageAdapter.EmptyStateObserver.showKiddingText. Any other kind dismisses the target as an
 * AlertDialog, as BuddyListAdapter's cancel button does with kind 1.
 */
package chat.messages;

import android.view.View;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ChatMessageAdapter.EmptyStateObserver.showKiddingText((ChatMessageAdapter.EmptyStateObserver) this.target);
                return;
            default:
                ((androidx.appcompat.app.AlertDialog) this.target).dismiss();
                return;
        }
    }

    public DispatchClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
