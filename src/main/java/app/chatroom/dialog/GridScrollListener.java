/*
 * Asks the current gift history page to load more once its grid has been scrolled to the last
 * loaded item. The check runs on every scroll state change.
 */
package app.chatroom.dialog;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class GridScrollListener extends RecyclerView.OnScrollListener {
    final GiftHistoryDialog.GiftPagerAdapter adapter;
    final GiftHistoryDialog.PageViewHolder pageHolder;
    final GridLayoutManager layoutManager;

    GridScrollListener(GiftHistoryDialog.GiftPagerAdapter adapter, GiftHistoryDialog.PageViewHolder pageHolder,
                       GridLayoutManager layoutManager) {
        super();
        this.adapter = adapter;
        this.pageHolder = pageHolder;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int dx) {
        // The holder's position picks which page of the pager adapter this grid shows.
        int pos = pageHolder.getPosition();
        // A negative position means the holder is not bound to a page, so there is no page to
        // index.
        if (pos < 0) {
            return;
        }
        // Reloads when layoutManager.findLastVisibleItemPosition() reaches the last item index, for example 19 for a page
        // of 20 items.
        if (layoutManager.findLastVisibleItemPosition() >= GiftHistoryDialog.GiftPagerAdapter.getPages(adapter)[pos].getItemCount() - 1) {
            GiftHistoryDialog.GiftPagerAdapter.getPages(adapter)[pos].reload();
        }
    }
}
