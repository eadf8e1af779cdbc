package app.ui.listeners;

import androidx.viewpager2.widget.ViewPager2;

import common.customview.PagerIndicatorWaterView;

final class IndicatorPageCallback extends ViewPager2.g_2 {
    final PagerIndicatorWaterView indicator;

    IndicatorPageCallback(PagerIndicatorWaterView v) {
        this.indicator = v;
    }

    @Override
    public void b(float positionOffset, int position, int positionOffsetPixels) {
        // Passes the fractional scroll offset on, so the indicator follows the drag.
        this.indicator.updatePosition(positionOffset, position);
    }

    @Override
    public void c(int position) {
        // A settled page has zero offset.
        this.indicator.updatePosition(0.0f, position);
    }
}
