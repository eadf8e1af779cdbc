/*
 * A RecyclerView row holder that carries one untyped payload object, set by whoever binds the row.
 */
package app.chatroom.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public Object payload;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
