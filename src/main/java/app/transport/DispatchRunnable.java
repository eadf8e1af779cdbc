/*
 * Carries up to four arguments and a kind code, and when run routes them to one task. Kind 0
 * schedules a transport event, 1 runs a room API request, 2 checks a purchase with the server and
 * may post a message-center message, 9 submits a coin purchase, and any other kind starts an
 * animation. The fields are cast to the types each kind expects, so callers must pass them in that
 * order or run fails with a ClassCastException.
 */
package app.transport;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import app.net.ApiRequest;
import app.net.ServerRequest;
import app.voice.chatroom.R;

import animation.AnimationHelper;
import animation.ShareUtils;

import callback.ResultCallback;

import chatroom.RoomApi;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.NotificationHelper;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public final class DispatchRunnable implements Runnable {

	/**
	 * The meaning of each field depends on kind; run shows the casts.
	 */
	public final Object first;
	public final Object second;
	public final Object third;
	public final Object fourth;
	public final int kind;

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			// TransportScheduler.dispatch posts kind 0, so this scheduling runs on its executor.
			TransportScheduler.schedule((TransportScheduler) first, (TransportContext) second, (TransportScheduleCallback) third, (EventInternal) fourth);
			break;
			case 1:
				final String url = (String) first;
				final String session = (String) second;
				final String postBody = (String) third;
				final ResultCallback callback = (ResultCallback) fourth;
				// A failed request is printed and reported to the callback as -1 with its
				// exception.
				int result;
				Exception error = null;
				try {
					result = new RoomApi(url, session, postBody).execute();
				} catch (Exception ex) {
					ex.printStackTrace();
					result = -1;
					error = ex;
				}
				// The callback is called exactly once, and on success the error is null.
				callback.onResult(result, error);

				break;
			case 2:
				final String token = (String) first;
				final Context ctx = (Context) second;
				final ResultCallback resultCallback = (ResultCallback) third;
				final com.android.billingclient.api.Purchase result8888 = (com.android.billingclient.api.Purchase) fourth;
				try {
					// Only result code 0 leads to reading the response. Any code, including a
					// non-zero one, is then passed to resultCallback together with the purchase.
					final ApiRequest req = new ServerRequest(0, ctx, token);
					int type = req.getCode();
					if (type == 0) {
						String message = null;
						int points = 0;
						try {
							points = req.response.getInt("pts");
						} catch (Exception ignored) {
						}

						int vip = 0;
						try {
							vip = req.response.getInt("pts");
						} catch (Exception ignored) {
						}
						// Unlike the reads above, a missing ts throws, which skips the callback
						// through the outer catch.
						long millis = req.response.getLong("ts");
						boolean ok = ChatSession.trySetServerTime(vip, millis);
						int add = req.response.optInt("add", 0);
						// A message is built only when ChatSession accepts the server time. It is
						// saved to the message-center buddy's chat and shown as a notification.
						if (ok) {
							message = ctx.getString(R.string.purchase_succeed) +
									" "
									+ ctx.getString(R.string.you_have_points_now, vip + "");
						}

						if (message != null) {
							Buddy b = ShareUtils.createMessageCenterBuddy(ctx);
							long now = System.currentTimeMillis();
							String msgId = b.getId();
							ContentResolver cr = ctx.getContentResolver();
							ChatHelper.saveBuddy(cr, b);
							ChatHelper.insertMessageWithState(
									cr, msgId,
									"s://" + message,
									(short) 0, now);
							NotificationHelper.showMessageNotification(ctx, b, message, 0L);
						}
					}
					resultCallback.onResult(type, result8888);
				} catch (Exception ex) {
					// A failure here is only printed; resultCallback is not called, so the caller
					// receives no result.
					ex.printStackTrace();
				}
				break;
			case 9:
				// A coin purchase: its JSON goes to the game server, whose reply (with the added
				// gold) reaches the callback.
				game.domino.GameBuyCoinsActivity.submitBuyRequest((Context) second, (ResultCallback) third, (String) first);
				break;
			default:
			// The default branch covers every kind not listed above, such as 3 through 8.
			animation.AnimationHelper.showAnimation((Activity) first, (ViewGroup) second, (AnimationSet) third, (AnimationDrawable) fourth);
		}
	}

	public DispatchRunnable(Object first, Object second, Object third, Object fourth, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}
}
