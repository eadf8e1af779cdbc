package chatroom.list;

import callback.ResultCallback;

/**
 * Shows the profile of userId once the buddy lookup has put the user in the cache. A failed
 * lookup shows nothing.
 */
public final class BuddyCallback implements ResultCallback {
	public final MessageAdapter adapter;
	public final String userId;

	public BuddyCallback(MessageAdapter adapter, String userId) {
		this.adapter = adapter;
		this.userId = userId;
	}

	@Override
	public void onResult(int code, Object data) {
		if (code == 0) {
			MessageAdapter.showCachedProfile(adapter, userId);
		}
	}
}
