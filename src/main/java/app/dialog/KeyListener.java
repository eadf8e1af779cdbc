/*
 * Handles dialog key events for one of two owners, chosen by kind. For kind 0, a Back press in the
 * VIP dialog first returns from the detail page to the simplified page and consumes the key. For
 * any other kind, Back finishes the mini game activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import app.voice.chatroom.R;

import game.webgame.MiniGameActivity;

public final class KeyListener implements DialogInterface.OnKeyListener {

	public final Object owner;
	public final int kind;

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (kind) {
			case 0 -> {
				// 监听键盘事件
				final VipDialogFragment dialogFragment = (VipDialogFragment) owner;
				// Only ACTION_DOWN is checked, so the matching ACTION_UP is never consumed here.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					final View simpleView = dialogFragment.getView().findViewById(R.id.vip_simplify);
					final View detailsView = dialogFragment.getView().findViewById(R.id.vip_detail);
					// True is returned only when the detail page was showing, so a Back press on
					// the simplified page goes on to the dialog's default handling.
					if (simpleView.getVisibility() != View.VISIBLE) {
						simpleView.setVisibility(View.VISIBLE);
						detailsView.setVisibility(View.GONE);
						returnValue = true;
					}
				}
			}
			default -> {
				final Activity activity = (MiniGameActivity) owner;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					activity.finish();
					returnValue = true;
				} else {
					activity.getClass();
				}
			}
		}

		return returnValue;
	}

	/**
	 * @param owner if kind is 0 then VipDialogFragment else MiniGameActivity
	 * */
	public KeyListener(Object owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

}
