/*
 * Creates the list's layout manager as a vertical, non-reversed SafeLayoutManager and requests a
 * layout before returning it.
 */
package com.velbetro.sayhi;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class LayoutManagerFactory {

	public static LinearLayoutManager create() {
	    final LinearLayoutManager mLayoutManager=new SafeLayoutManager();
	    mLayoutManager.requestLayout();
	    return mLayoutManager;
	}
}
