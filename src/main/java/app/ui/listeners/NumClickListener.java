/*
 * Forwards a click on a count row to NumAdapter.onNumSelected, passing the adapter and the holder
 * whose current position picks the count.
 */
package app.ui.listeners;

import android.view.View;

public final class NumClickListener implements View.OnClickListener {
    public final GiftDialogFragment.NumAdapter adapter;
    public final GiftDialogFragment.NumAdapter.NumHolder holder;

    public NumClickListener(GiftDialogFragment.NumAdapter numAdapter, GiftDialogFragment.NumAdapter.NumHolder numHolder) {
        this.adapter = numAdapter;
        this.holder = numHolder;
    }

    @Override
    public void onClick(View view) {
        GiftDialogFragment.NumAdapter.onNumSelected(adapter, holder);
    }
}
