/*
 * When the gift list changes, it is split into pages of eight. Each gift becomes a pair of its key
 * and the number after the key's last underscore. The pages go to the pager adapter, and the
 * indicator is sized from the adapter's item count and hidden when there is at most one page.
 */
package app.ui.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import common.customview.PagerIndicatorWaterView;

import java.util.ArrayList;

public final class PageIndicatorObserver implements Observer {
    public final GiftDialogFragment.GiftPageAdapter adapter;
    public final PagerIndicatorWaterView indicator;

    public PageIndicatorObserver(GiftDialogFragment.GiftPageAdapter a, PagerIndicatorWaterView i) {
        this.adapter = a;
        this.indicator = i;
    }

    @Override
    public void onChanged(Object obj) {
        var adapter = this.adapter;
        var indicator = this.indicator;
        var items = (ArrayList<GiftItem>) obj;
        // Rounds up when dividing: 17 items give 2 + 1 = 3 pages, 16 give 2, and 0 give 0.
        int pageCount = items.size() / 8 + (items.size() % 8 == 0 ? 0 : 1);
        var pageList = new ArrayList<ArrayList<String[]>>(pageCount);

        for (int i = 0; i < pageCount; i++) {
            var currentPageItems = new ArrayList<String[]>();
            // The last page takes what is left: with 17 items, page index 2 gets min(8, 17 - 16) =
            // 1 item.
            int itemCountOnPage = Math.min(8, items.size() - i * 8);
            for (int j = 0; j < itemCountOnPage; j++) {
                var giftKey = items.get(i * 8 + j).key;
                // With no underscore, lastIndexOf returns -1 and the whole key is parsed. A suffix
                // that is not a number throws NumberFormatException.
                var productId = giftKey.substring(
                        giftKey.lastIndexOf("_") + 1);
                currentPageItems.add(new String[]{giftKey, String.valueOf((long) Integer.parseInt(productId))});
            }
            pageList.add(currentPageItems);
        }
        adapter.setPages(pageList);
        // The count is read back from the adapter, not from pageCount, so the indicator matches
        // what the adapter holds.
        int finalCount = adapter.getItemCount();
        indicator.setPageCount(finalCount);
        if (finalCount <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }
}
