/*
 * Runnable that performs one of two deferred actions chosen by kind: kind 0 starts an
 * AnimationDrawable in looping mode, and any other kind hands the payload to
 * GifViewModel.loadFavourites.
 */
package app.sayhi.anim;

import android.graphics.drawable.AnimationDrawable;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

public final class AnimStartRunnable implements Runnable {

    public final Object payload;
    public final int kind;

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                // The cast sits outside the try, so a payload that is not an AnimationDrawable
                // throws out of run.
                final AnimationDrawable animation = (AnimationDrawable) payload;
                try {
                    animation.setOneShot(false);
                    animation.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any nonzero kind lands here, and the payload must then be a GifViewModel.
            default -> TenorGifHelper.GifViewModel.loadFavourites((TenorGifHelper.GifViewModel) payload);
        }
    }


    public AnimStartRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }
}
