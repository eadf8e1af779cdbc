/*
 * Gives the bottom navigation bar its item view, differing from NavigationBarItemView only in the
 * dimension and layout resources it returns; BottomNavigationMenuView creates these in
 * createNavigationBarItemView.
 */
package app.navigation;

import android.content.Context;

import app.voice.chatroom.R;

import com.google.android.material.navigation.NavigationBarItemView;

/**
 * Item view whose margin and layout come from the design_bottom_navigation resources.
 */
public final class BottomNavigationItemView extends NavigationBarItemView {
    /**
     * Only a Context constructor is declared, so this view is created in code, as
     * BottomNavigationMenuView does, and not inflated from an XML layout.
     */
    public BottomNavigationItemView(Context context) {
        super(context);
    }

    @Override
    protected final int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override
    protected final int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }
}
