/*
 * Keeps a source, a results holder and a follow-up callback until a result arrives. Kind 0 reads
 * them as a manager and a user id string for onUserBlocked. Any other kind reads them as a key
 * list and a result list for collectBuddies.
 */
package app.chatroom.callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dorraro.voice.ChatRoomManager;

import callback.ResultCallback;

public final class ListCallback implements ResultCallback {
	public final int kind;
	public final Object source;
	public final Serializable results;
	public final ResultCallback next;

	public ListCallback(Object source, Serializable results, ResultCallback next, int kind) {
		this.kind = kind; this.source = source; this.results = results; this.next = next;
	}

	@Override
	public final void onResult(int code, Object value) {
		switch (kind) {
			case 0: ChatRoomManager.onUserBlocked((ChatRoomManager) source, (String) results, next, code, value); break;
			default: ChatRoomUtils.collectBuddies((List) source, (ArrayList) results, next, code, value); break;
		}
	}
}
