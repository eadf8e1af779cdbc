package app.game.state;

import android.view.View;
import android.widget.TextView;

/**
 * Hides the view with GONE, so it also gives up its layout space. Suitable for posting with a
 * delay.
 */
public final class HideViewTask implements Runnable {
	public final TextView view;

	public HideViewTask(TextView popupTextView) {
		view = popupTextView;
	}

	@Override
	public final void run() {
		view.setVisibility(View.GONE);
	}

}
