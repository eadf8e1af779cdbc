/*
 * Holder whose item view is one gift page's grid RecyclerView.
 */
package app.ui.listeners;

import androidx.recyclerview.widget.RecyclerView;

final class GridHolder extends RecyclerView.ViewHolder {
    GridHolder(RecyclerView view) {
        super(view);
    }
}
