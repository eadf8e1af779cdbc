/*
 * One click listener class shared by several screens: the integer type chosen at construction
 * picks which static handler runs, and target and arg are cast to that handler's owner and item
 * types. Callers must pair the type with matching objects, because a mismatch surfaces only as a
 * ClassCastException at click time.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;

public final class SwitchClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;
    public final Object arg;

    public SwitchClickListener(int type, Object target, Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        // Any value other than 0 to 6, negatives included, falls to the default branch, which
        // expects a TenorGifFragment target and an AlertDialog arg; the fragment itself uses type
        // 6 with its view model for the share button.
        switch (type) {
            case 0:
                AnimListActivity.AnimAdapter.onItemClick((AnimListActivity.AnimAdapter) this.target,
                        (AnimListActivity.AnimViewHolder) this.arg);
                return;
            case 1:
                WordHintPopup.ResultAdapter.selectItem((WordHintPopup.ResultAdapter) this.target,
                        (WordHintPopup.ResultHolder) this.arg);
                return;
            case 2:
                SmileyPanel.SmileyGridAdapter.onItemTapped((SmileyPanel.SmileyGridAdapter) this.target,
                        (SmileyPanel.SmileyGridAdapter.SmileyImageHolder) this.arg);
                return;
            case 3:
                SmileySettingsActivity.SmileyAdapter.removeHolder((SmileySettingsActivity.SmileyAdapter) this.target,
                        (SmileySettingsActivity.SmileyViewHolder) this.arg);
                return;
            case 4:
                ExploreAnimListActivity.ExploreAnimFragment.AnimAdapter.onItemClick(
                        (ExploreAnimListActivity.ExploreAnimFragment.AnimAdapter) this.target,
                        (ExploreAnimListActivity.ExploreAnimFragment.AnimViewHolder) this.arg);
                return;
            case 5:
                SmileyPanel.onBackFromGif((SmileyPanel) this.target, (SmileyPanel.StampViewModel) this.arg);
                return;
            case 6:
                TenorGifViewActivity.TenorGifFragment.shareGif((TenorGifViewActivity.TenorGifFragment) this.target,
                        (TenorGifHelper.GifDetailViewModel) this.arg);
                return;
            default:
                TenorGifViewActivity.TenorGifFragment.finishWithResult((TenorGifViewActivity.TenorGifFragment) this.target,
                        (androidx.appcompat.app.AlertDialog) this.arg);
                return;
        }
    }
}
