package com.ui;

/**
 * Posted by SvgLoadListener.onResourceReady with a 500 ms delay. run only reads the listener's
 * view.
 */
final class SvgRefreshTask implements Runnable {

    final SvgLoadListener svgView;

    @Override
    public final void run() {
        final CustomSVGAView view = svgView.svgView;
    }

    SvgRefreshTask(SvgLoadListener svgView) {
        this.svgView = svgView;
    }
}
