/*
 * Dialog button listener that unblocks the given names through its owning BlockListDialog,
 * whichever button index was pressed.
 */
package app.chatroom.dialog;

import android.content.DialogInterface;

public final class ListClickListener implements DialogInterface.OnClickListener {
    public final BlockListDialog owner;
    public final String[] names;

    public ListClickListener(BlockListDialog owner, String[] names) {
        this.owner = owner;
        this.names = names;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        BlockListDialog.unblockUser(owner, names);
    }
}
