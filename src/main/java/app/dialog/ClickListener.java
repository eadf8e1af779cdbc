/*
 * Forwards a click to VIP dialog code chosen by kind: kind 0 switches to the detail pager at a
 * list row's position, and any other kind starts a subscription purchase.
 */
package app.dialog;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
	public final Object target;
	public final Object owner;
	public final int kind;

	public ClickListener(int kind,Object owner, Object target) {
		this.kind = kind;
		this.owner = owner;
		this.target = target;
	}


	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0 -> VipDialogFragment.ListAdapter.selectTab(((VipDialogFragment.ListAdapter) owner),
					(VipDialogFragment.ListViewHolder) target);
			default -> VipDialogFragment.onSubscribeClick((VipDialogFragment) owner, ((View) target));
		}
	}
}
