/*
 * Keeps a TabLayout's indicator colour in step with a two-page ViewPager2. It blends from
 * 0xff007aff to 0xff16ffbc while scrolling and snaps to one of the two colours on selection.
 */
package com.dorraro.voice;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

final class TabColorPageListener extends ViewPager2.OnPageChangeCallback {

    final TabLayout tabLayout;

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        float p2;
        // On page 0, the blend ratio is the scroll offset, so an offset of 0.25 is a quarter of
        // the way to the second colour. Other positions add 1 to it.
        if (position != 0) {
            p2 = 1.0f + positionOffset;
        } else {
            p2 = positionOffset;
        }
        final int color = androidx.core.graphics.ColorUtils.blendARGB(0xff007aff, 0xff16ffbc, p2);
        tabLayout.setSelectedTabIndicatorColor(color);
    }

    @Override
    public final void onPageSelected(final int position) {
        if (position == 0) {
            tabLayout.setSelectedTabIndicatorColor(0xff007aff);

        } else {
            tabLayout.setSelectedTabIndicatorColor(0xff16ffbc);
        }
    }

    TabColorPageListener(final TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }
}
