/*
 * Labels the three tabs of a GIF pager as a TabLayoutMediator strategy. Position 0 gets the text
 * HOT, position 1 the recent icon and position 2 the favourite icon, and any other position is
 * left unlabelled.
 */
package app.sayhi.anim;

import android.view.View;

import app.voice.chatroom.R;

import com.google.android.material.tabs.TabLayout;

public final class GifTabConfigurator
        implements com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        if (position == 0) {
            tab.setText("HOT");
        } else if (position == 1) {
            // The tab's view supplies the Context needed to load the drawable, so a tab without a
            // view is rejected with IllegalArgumentException instead of failing later.
            final View parent = tab.view;
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            tab.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(parent.getContext(), R.drawable.gif_tab_recent));
        } else if (position == 2) {
            final View parent = tab.view;
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            tab.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(parent.getContext(), R.drawable.gif_tab_favourite));
        }
    }
}
