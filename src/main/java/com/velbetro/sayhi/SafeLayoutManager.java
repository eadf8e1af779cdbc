package com.velbetro.sayhi;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class SafeLayoutManager extends LinearLayoutManager {

	SafeLayoutManager() {
		// In LinearLayoutManager, orientation 1 is vertical.
		super(1);
	}

	@Override
	public final boolean S0() {
		return false;
	}

	@Override
	public final int G0(final int t, final RecyclerView.s_2 a, final RecyclerView.w b) {
		final int p;
		try {
			// Any exception from the superclass is printed and reported as 0.
			p=super.G0(t, a, b);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return p;
	}
	
	@Override
	public final void s0(final RecyclerView.s_2 recycler, final RecyclerView.w state) {
		try {
			// Layout exceptions are printed and then swallowed, so the list stays up.
			super.s0(recycler, state);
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
