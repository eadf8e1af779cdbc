/*
 * Magnet-style floating view that inflates the given layout into itself and keeps its
 * floating_icon ImageView, so callers can swap the icon image later.
 */
package app.floating;

import android.content.Context;
import android.widget.ImageView;

import app.voice.chatroom.R;

import com.imuxuan.floatingview.FloatingMagnetView;

public final class FloatingView extends FloatingMagnetView {
    private final ImageView iconView;

    public FloatingView(Context context, int layoutId) {
        super(context, null);
        inflate(context, layoutId, this);
        iconView = (ImageView) findViewById(R.id.floating_icon);

    }


    public final void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }


}
