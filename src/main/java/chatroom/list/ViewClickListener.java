package chatroom.list;

import android.view.View;

/**
 * Click listener of the room's lists. Kind 0 is a notice line of MessageAdapter, which loads the
 * user before showing the profile; any other kind is a seat of SeatAdapter.
 */
public final class ViewClickListener implements View.OnClickListener {
	public final Object adapter;
	public final Object holder;
	public final int kind;

	public ViewClickListener(Object adapter, Object holder, int kind) {
		this.adapter = adapter;
		this.holder = holder;
		this.kind = kind;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 0:
				MessageAdapter.loadUserInfo((MessageAdapter) adapter, (MessageAdapter.MessageHolder) holder);
				break;
			default:
				SeatAdapter.handleSeatClick((SeatAdapter) adapter, (SeatAdapter.SeatHolder) holder);
				break;
		}
	}
}
