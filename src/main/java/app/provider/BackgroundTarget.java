package app.provider;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.transition.ViewTransition;

import game.webgame.handlers.GameLauncher;

/**
 * Sets the loaded drawable as the view background; on failure or clear it falls back to the colour
 * for colorKey.
 */
final class BackgroundTarget extends target.ImageTarget {

    BackgroundTarget(View view, final String colorKey) {
        super(view);
        this.colorKey = colorKey;
    }
    final String colorKey;

    @Override
    protected final void onLoadFailed(Drawable errorDrawable) {
        getView().setBackgroundColor(GameLauncher.getGameColor(this.colorKey));
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        // Restores the colour so a cleared view does not keep the old image.
        getView().setBackgroundColor(GameLauncher.getGameColor(this.colorKey));
    }

    @Override
    public final void onResourceReady(Object resource, ViewTransition v) {
        getView().setBackground((Drawable) resource);
    }
}
