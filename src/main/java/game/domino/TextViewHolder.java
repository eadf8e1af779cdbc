/*
 * RecyclerView holder whose entire item view is one TextView.
 */
package game.domino;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class TextViewHolder extends RecyclerView.ViewHolder {
    TextViewHolder(@NonNull TextView tv) {
        super(tv);
    }
}
