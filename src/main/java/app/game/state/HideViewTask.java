/*
 * A Runnable that hides its view with GONE, so the view takes no layout space.
 */
package app.game.state;

import android.view.View;

public final class HideViewTask implements Runnable {
	public final View view;

	public HideViewTask(View popupTextView) {
		view = popupTextView;
	}

	@Override
	public final void run() {
		view.setVisibility(View.GONE);
	}

}
