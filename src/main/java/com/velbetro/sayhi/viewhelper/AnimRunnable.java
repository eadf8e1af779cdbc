/*
 * When run, tells the captured adapter that the row at the captured position changed, so the
 * refresh can be queued to happen later instead of being called inline.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.recyclerview.widget.RecyclerView;

public final class AnimRunnable implements Runnable {

    public final AnimListActivity.AnimAdapter adapter;
    public final int position;

    @Override
    public final void run() {
        RecyclerView.Adapter adapter = this.adapter;
        int position = this.position;
        // Exceptions from the notify call are printed and swallowed, so a failed refresh does not
        // propagate to whoever runs this.
        try {
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AnimRunnable(AnimListActivity.AnimAdapter animAdapter, int position) {
        this.adapter = animAdapter;
        this.position = position;
    }
}
