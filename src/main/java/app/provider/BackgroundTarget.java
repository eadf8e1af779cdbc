/*
 * A Glide target that paints the loaded drawable as the whole view's background rather than into
 * an image view. When the load fails, or Glide clears the request, the view falls back to the
 * solid color that GameLauncher.getGameColor returns for the stored key.
 */
package app.provider;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import game.webgame.handlers.GameLauncher;

final class BackgroundTarget extends CustomViewTarget<View, Drawable> {

    BackgroundTarget(View view, final String colorKey) {
        super(view);
        this.colorKey = colorKey;
    }
    final String colorKey;

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        getView().setBackgroundColor(GameLauncher.getGameColor(this.colorKey));
    }

    @Override
    protected final void onResourceCleared(Drawable placeholder) {
        // Resetting to the key color here replaces the drawable Glide is releasing, so the view
        // never keeps a cleared resource as its background.
        getView().setBackgroundColor(GameLauncher.getGameColor(this.colorKey));
    }

    @Override
    public final void onResourceReady(Drawable resource, Transition<? super Drawable> v) {
        getView().setBackground((Drawable) resource);
    }
}
