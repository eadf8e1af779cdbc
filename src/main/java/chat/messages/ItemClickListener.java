/*
 * Forwards a row click to ChatMessageAdapter.onItemClick, passing the holder captured at creation
 * so the adapter reads the holder's current state at click time.
 */
package chat.messages;

import android.view.View;

import app.chatroom.dialog.ItemViewHolder;

final class ItemClickListener implements View.OnClickListener {
    final ChatMessageAdapter owner;
    final ItemViewHolder item;

    ItemClickListener(ChatMessageAdapter chatMessageAdapter, ItemViewHolder itemViewHolder) {
        this.owner = chatMessageAdapter;
        this.item = itemViewHolder;
    }

    @Override
    public void onClick(View view) {
        this.owner.onItemClick(this.item);
    }
}
