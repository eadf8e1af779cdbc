/*
 * RecyclerView holder whose entire item view is one ImageView.
 */
package game.domino;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class ImageViewHolder extends RecyclerView.ViewHolder {
    ImageViewHolder(@NonNull ImageView imgView) {
        super(imgView);
    }
}
