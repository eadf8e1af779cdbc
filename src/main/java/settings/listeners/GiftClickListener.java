/*
 * Routes one gift row's click to the adapter's static onItemClicked. It passes the adapter and the
 * row holder captured when the listener was made.
 */
package settings.listeners;

import android.view.View;

import com.velbetro.sayhi.profile.ReceivedGiftsActivity;

public final class GiftClickListener implements View.OnClickListener {
  public final ReceivedGiftsActivity.GiftAdapter owner;
  public final ReceivedGiftsActivity.GiftViewHolder item;

  public GiftClickListener(ReceivedGiftsActivity.GiftAdapter giftAdapter, ReceivedGiftsActivity.GiftViewHolder holder) {
    this.owner = giftAdapter;
    this.item = holder;
  }

  @Override
  public final void onClick(View view) {
    ReceivedGiftsActivity.GiftAdapter.onItemClicked(this.owner, this.item);
  }
}
