/*
 * Keeps a page indicator in step with a ViewPager2 by passing the page and scroll fraction to
 * updatePosition. When a page is selected, the fraction is reset to 0 so the indicator rests
 * exactly on that page.
 */
package app.ui.listeners;

import androidx.viewpager2.widget.ViewPager2;

import common.customview.PagerIndicatorWaterView;

final class IndicatorPageCallback extends ViewPager2.OnPageChangeCallback {
    final PagerIndicatorWaterView indicator;

    IndicatorPageCallback(PagerIndicatorWaterView v) {
        this.indicator = v;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.indicator.updatePosition(positionOffset, position);
    }

    @Override
    public void onPageSelected(int position) {
        this.indicator.updatePosition(0.0f, position);
    }
}
