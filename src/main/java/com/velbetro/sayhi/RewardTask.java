/*
 * Sends an ActionRequest for the task id and reports the outcome. On code 0 with an "ap" field it
 * records the new points and timestamp, posts a MainHandler(2) on the default EventBus and shows
 * how many points were added. Code 0 without "ap", code 192 and every other code each show their
 * own short toast. Any exception is printed and stops the remaining steps.
 */
package com.velbetro.sayhi;

import android.app.Activity;

import animation.AppUtils;

import animation.MainHandler;

import app.net.ApiRequest;

import app.voice.chatroom.R;

import org.greenrobot.eventbus.EventBus;

import app.net.ActionRequest;

public final class RewardTask implements Runnable {

	public final Activity activity;
	public final short taskId;

	public RewardTask(short taskId, Activity activity) {
		this.taskId = taskId;
		this.activity = activity;
	}

	@Override
	public final void run() {
		final short id = taskId;
		Activity a = activity;
		try {
			final ApiRequest req = new ActionRequest(id);
			final int rc = req.execute();
			if (rc == 0) {
				// points are successfully added. get result in JSON.
				if (req.response.has("ap")) {
					final int pointsAdded = req.response.getInt("ap"); // amount added
					final int pts = req.response.getInt("pts");
					final long ts = req.response.getLong("ts");
					// latestTimestamp only moves forward: a ts of 100 against a stored 150 leaves
					// 150.
					if (ts>TrackingInstant.latestTimestamp){
						TrackingInstant.latestTimestamp = ts;
					}
					ChatSession.trySetServerTime(pts, ts);
					EventBus.getDefault().post(new MainHandler(2));
					AppUtils.showLongToastIfNotEmpty(a, a.getString(R.string.sys_msg_new_points_added, String.valueOf(pointsAdded)));
				} else {
					// no ap in the json, no "add points", just show toast to notify
					AppUtils.showShortToastResOnUiThread(R.string.lucky_no_reward_hint, a);
				}
			} else if (rc == 192) {
				AppUtils.showShortToastResOnUiThread(R.string.daily_combo_one_day, a);
			} else {
				AppUtils.showShortToastResOnUiThread(R.string.error_try_later, a);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
