package chatroom.list;

import android.view.View;

/**
 * Click listener of a message line's avatar. Kind 0 loads the user before showing the profile;
 * any other kind shows the profile of the cached user at once.
 */
public final class MessageClickListener implements View.OnClickListener {
	public final MessageAdapter adapter;
	public final MessageAdapter.MessageHolder holder;
	public final int kind;

	public MessageClickListener(MessageAdapter adapter, MessageAdapter.MessageHolder holder, int kind) {
		this.adapter = adapter;
		this.holder = holder;
		this.kind = kind;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 0:
				MessageAdapter.loadUserInfo(adapter, holder);
				break;
			default:
				MessageAdapter.showUserProfile(adapter, holder);
				break;
		}
	}
}
