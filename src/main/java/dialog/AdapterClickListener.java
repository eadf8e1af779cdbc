/*
 * Routes a click on a RecyclerView row to one of three static row handlers in ChatDialogs. The
 * kind given at construction picks the handler: 0 for the block list, 1 for the message menu and
 * any other value for the buddy list. The adapter and holder are kept as plain RecyclerView types
 * and cast only when clicked.
 */
package dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chatroom.dialog.ItemViewHolder;

public final class AdapterClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder viewHolder;

    public AdapterClickListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The adapter and holder passed in must match the kind, because a mismatch only fails with
        // a ClassCastException when the row is clicked.
        switch (this.kind) {
            case 0:
                ChatDialogs.BlockListFragment.BlockListAdapter.onBlockItemClick((ChatDialogs.BlockListFragment.BlockListAdapter) adapter, (ChatDialogs.BlockListFragment.BlockItemHolder) viewHolder);
                return;
            case 1:
                ChatDialogs.MessageMenuFragment.MessageMenuAdapter.onMenuItemClick((ChatDialogs.MessageMenuFragment.MessageMenuAdapter) adapter, (ChatDialogs.MessageMenuFragment.MessageMenuHolder) viewHolder);
                return;
            default:
                ChatDialogs.SelectBuddyFragment.BuddyListAdapter.onBuddySelected((ChatDialogs.SelectBuddyFragment.BuddyListAdapter) this.adapter, (ItemViewHolder) this.viewHolder);
                return;
        }
    }
}
