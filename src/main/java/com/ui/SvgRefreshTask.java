package com.ui;

/**
 * Posted by SvgLoadListener.onResourceReady with a 500 ms delay. run does nothing.
 */
final class SvgRefreshTask implements Runnable {

    final SvgLoadListener listener;

    @Override
    public final void run() {
    }

    SvgRefreshTask(SvgLoadListener listener) {
        this.listener = listener;
    }
}
