/*
 * Long-click handler: kind 0 delegates to the smiley grid's long-press logic and returns its
 * answer; any other kind runs a GIF item's onItemClick action instead.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TaggedLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final RecyclerView.ViewHolder item;

    public TaggedLongClickListener(RecyclerView.Adapter owner, RecyclerView.ViewHolder item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (kind){
            case 0->  {
                return SmileyPanel.SmileyGridAdapter.onItemLongPress((SmileyPanel.SmileyGridAdapter) owner, (SmileyPanel.SmileyGridAdapter.SmileyImageHolder) item, v);
            }
            // Returning true marks the long click as consumed, so the view does not also deliver a
            // plain click for the same press.
            default -> {
                ((TenorGifHelper.GifAdapter) owner).onItemClick((TenorGifHelper.GifViewHolder) item);
                return true;
            }
        }
    }
}
