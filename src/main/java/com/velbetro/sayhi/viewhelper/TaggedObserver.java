/*
 * LiveData observer whose kind picks the handler: the selected smiley tab, the smiley page items,
 * a country error toast in the animation list, or the favourite state of a GIF fragment.
 */
package com.velbetro.sayhi.viewhelper;

import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.lifecycle.Observer;

import app.voice.chatroom.R;

import animation.AppUtils;

import java.util.ArrayList;

public final class TaggedObserver implements Observer  {
    public TaggedObserver(int kind, Object f, Object s) {
        this.kind = kind;
        this.first = f;
        this.second = s;
    }
    public final Object first;
    public final Object second;
    public final int kind;
    @Override
    public void onChanged(Object o) {
        switch (kind) {
            case 0 -> SmileyPanel.onTabSelected((SmileyPanel) first, (SmileyPanel.SmileyTabAdapter) second, (String) o);
            case 1 -> SmileyPanel.applyPageItems((SmileyPanel) first, (SmileyPanel.SmileyPageAdapter) second, (ArrayList) o);
            // Kind 2: shows a short toast only when the emitted country equals the stored one;
            // unlike the dialog variant it closes nothing.
            case 2 -> {
                final AnimListActivity activity = (AnimListActivity) first;
                String selectedCountry = (String) second;
                String country = (String) o;
                if(selectedCountry.equals(country)) {
                    AppUtils.showShortToastResOnUiThread(R.string.error_try_later, activity);
                }

            }
            // Default: o must be a Pair or the cast throws; a Pair with either element null counts
            // as a failed load.
            default -> {
                final TenorGifViewActivity.TenorGifFragment self = (TenorGifViewActivity.TenorGifFragment) first;
                final ImageView fav = (ImageView) second;
                Pair result = (Pair) o;
                if(result.first == null || result.second == null) {
                    // error!!!
                    AppUtils.showLongToastResOnUiThread(R.string.error_try_later, self.getActivity());
                } else {
                    // success!!
                    fav.setEnabled(true);
                    // A stored item has rowId 0 or more and gets the filled icon; for example
                    // rowId 0 shows fav_on and rowId -1 shows fav_off.
                    if(((TenorGifHelper.GifItem) result.second).rowId >= 0L) {
                        fav.setImageResource(R.drawable.gif_bt_fav_on);
                    } else {
                        fav.setImageResource(R.drawable.gif_bt_fav_off);
                    }
                }
            }
        }
    }
}
