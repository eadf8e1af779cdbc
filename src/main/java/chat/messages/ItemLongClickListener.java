/*
 * Long-click listener tied to one holder of a ChatMessageAdapter. The position is read at press
 * time, so it follows moves since binding and can be RecyclerView.NO_POSITION for a removed
 * holder.
 */
package chat.messages;

import android.view.View;

import app.chatroom.dialog.ItemViewHolder;

final class ItemLongClickListener implements View.OnLongClickListener {
    final ChatMessageAdapter owner;
    final ItemViewHolder item;

    /**
     * Opens the item menu for the holder's adapter position.
     */
    @Override
    public final boolean onLongClick(View view) {
        this.owner.showItemMenu(this.item.getBindingAdapterPosition());
        // Returning true consumes the press, so no click follows it.
        return true;
    }

    ItemLongClickListener(ChatMessageAdapter chatMessageAdapter, ItemViewHolder itemViewHolder) {
        this.owner = chatMessageAdapter;
        this.item = itemViewHolder;
    }
}
