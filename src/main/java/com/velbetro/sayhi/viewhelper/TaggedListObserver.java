/*
 * LiveData observer whose kind selects how a new value is applied: recent smiley items, a country
 * load error in the animation dialog, a GIF URL to send, or a GIF list with an empty-state text.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.voice.chatroom.R;

import animation.AppUtils;

import java.util.ArrayList;

public final class TaggedListObserver implements Observer {
    public final int kind;
    public final Object first;
    public final Object second;
    public TaggedListObserver( int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    @Override
    public void onChanged(Object o) {
        switch (kind) {
            case 0 ->  SmileyPanel.applyRecentItems((SmileyPanel)first, (SmileyPanel.SmileyPageAdapter)second, (ArrayList) o);
            // Kind 1: when the emitted country equals the one captured at construction, shows a
            // try-later toast and closes the dialog; any other value is ignored.
            case 1 -> {
                final AnimListActivity.LoadAnimDialog self = (AnimListActivity.LoadAnimDialog) first;
                String selectedCountry = (String) second;
                String country = (String) o;
                // selectedCountry must not be null or equals throws; a null emitted value simply
                // does not match.
                if(selectedCountry.equals(country)) {
                    AppUtils.showLongToastResOnUiThread(R.string.error_try_later, self.getActivity());
                    self.dismiss();
                }
            }

            case 2 -> SmileyPanel.sendGifUrl( (SmileyPanel)first, (SmileyPanel.StampViewModel) second, (String) o);

            // Default: a null or empty list clears the adapter and shows the no-data text;
            // otherwise the text is hidden and the list replaces the adapter's items.
            default -> {
                final TenorGifHelper.GifAdapter adapter = (TenorGifHelper.GifAdapter) first;
                final TextView emptyView = (TextView) second;
                final ArrayList data = (ArrayList) o;
                if(data == null || data.size() == 0) {
                    adapter.setItems(new ArrayList<>());
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.error_no_data);
                } else {
                    emptyView.setVisibility(View.GONE);
                    adapter.setItems(data);
                }
            }
        }
    }
}
