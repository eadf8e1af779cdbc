/*
 * Handles the buttons of a dialog shown for a pending JavaScript result, chosen by kind. Kind 0
 * cancels the JsResult, dismisses the dialog and finishes the activity with a transition. Any
 * other kind passes the activity, result and dialog to restartGame, which decides how the result
 * is answered.
 */
package game.webgame.handlers;

import android.view.View;
import android.webkit.JsResult;

import androidx.appcompat.app.AlertDialog;

import game.webgame.MiniGameActivity;

import animation.ChatNavigation;

public final class MiniGameDialogClickListener implements View.OnClickListener {
	public final int kind;
	public final MiniGameActivity activity;
	public final JsResult result;
	public final AlertDialog dialog;

	public MiniGameDialogClickListener(MiniGameActivity activity, JsResult result, AlertDialog dialog, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.result = result;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		int kind = this.kind;
		MiniGameActivity miniGameActivity = this.activity;
		JsResult jsResult = this.result;
		AlertDialog dialog = this.dialog;
		switch (kind) {
			default: {
				MiniGameActivity.restartGame(miniGameActivity, jsResult, dialog);
				return;
			}
			case 0:
				// The cancel is wrapped on its own so that a failure there still lets the dialog
				// close and the activity finish.
				try {
					jsResult.cancel();
				} catch (Exception exception) {
					// ignore failures to cancel
				}
				// The dialog is dismissed before the activity finishes.
				dialog.dismiss();
				ChatNavigation.finishWithTransition(miniGameActivity, false);
				return;
		}

	}
}
