/*
 * Bundles the simplified page, the detail page and the detail pager, so a list row click can swap
 * the pages and move the pager.
 */
package app.dialog;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class PagerViews implements VipDialogFragment.ListAdapter.ListItem {
	public final View simplifiedView;
	public final View detailView;
	public final ViewPager2 pager;

	public PagerViews(View simplifiedView, View detailView, ViewPager2 pager) {
		this.simplifiedView = simplifiedView;
		this.detailView = detailView;
		this.pager = pager;
	}
}
