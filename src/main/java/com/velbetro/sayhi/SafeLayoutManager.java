/*
 * Vertical, non-reversed LinearLayoutManager that turns off predictive item animations and catches
 * every exception thrown while scrolling or laying out children, printing it instead of letting it
 * reach RecyclerView.
 */
package com.velbetro.sayhi;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class SafeLayoutManager extends LinearLayoutManager {

	SafeLayoutManager() {
		// In LinearLayoutManager, orientation 1 is vertical; the context is not read by it.
		super(null, RecyclerView.VERTICAL, false);
	}

	@Override
	public final boolean supportsPredictiveItemAnimations() {
		// With false, RecyclerView skips the pre-layout pass that predictive animations need.
		return false;
	}

	@Override
	public final int scrollVerticallyBy(final int dy, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
		final int p;
		try {
			p=super.scrollVerticallyBy(dy, recycler, state);
		} catch (Exception e) {
			e.printStackTrace();
			// Reporting 0 tells RecyclerView that nothing scrolled.
			return 0;
		}
		return p;
	}
	
	@Override
	public final void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		}
		catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		catch(NullPointerException e1) {
			e1.printStackTrace();
		}
		catch(Exception e2) {
			e2.printStackTrace();
		}
	}
}
