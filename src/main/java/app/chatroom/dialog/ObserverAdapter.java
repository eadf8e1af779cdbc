/*
 * Serves as the LiveData Observer for two dialogs. The constructor used fixes kind, and onChanged
 * passes the stored views and the new value to AudioMixingDialog.bindMusicInfo or
 * UserProfileDialog.bindProfile. The fields are typed loosely so both constructors can share them.
 */
package app.chatroom.dialog;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.dorraro.voice.ChatRoomManager;

// kind 0：音乐信息；kind 1：用户资料
public final class ObserverAdapter implements Observer {
    public final int kind;
    public final DialogFragment owner;
    public final TextView titleView;
    public final TextView subtitleView;
    public final View seekView;
    public final Object player;
    public final TextView durationView;
    public final Object handler;
    public final Object progressRunnable;

    public ObserverAdapter(AudioMixingDialog owner, TextView titleView, TextView subtitleView,
            SeekBar seekView, ChatRoomManager player, TextView durationView, Handler handler,
            Runnable progressRunnable) {
        this.kind = 0;
        this.owner = (DialogFragment) owner;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.seekView = seekView;
        this.player = player;
        this.durationView = durationView;
        this.handler = handler;
        this.progressRunnable = progressRunnable;
    }

    /**
     * This profile form reuses the player, handler and progressRunnable slots for a TextView, a
     * View and an ImageView; onChanged casts them back in the same order.
     */
    public ObserverAdapter(UserProfileDialog owner, TextView titleView, TextView subtitleView,
            View seekView, TextView durationView, TextView gestureView,
            View drawableHolder, ImageView userNumberView) {
        this.kind = 1;
        this.owner = (DialogFragment) owner;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.seekView = seekView;
        this.durationView = durationView;
        this.player = gestureView;
        this.handler = drawableHolder;
        this.progressRunnable = userNumberView;
    }

    @Override
    public void onChanged(Object value) {
        // Kind 0 expects a String array as the value, and every other kind expects a Pair; a value
        // of another type fails with ClassCastException at the cast.
        switch (this.kind) {
            case 0:
                AudioMixingDialog.bindMusicInfo(
                        (AudioMixingDialog) this.owner,
                        this.titleView,
                        this.subtitleView,
                        (SeekBar) this.seekView,
                        (ChatRoomManager) this.player,
                        this.durationView,
                        (Handler) this.handler,
                        (Runnable) this.progressRunnable,
                        (String[]) value);
                break;
            default:
                UserProfileDialog.bindProfile(
                        (UserProfileDialog) this.owner,
                        this.titleView,
                        this.subtitleView,
                        this.seekView,
                        this.durationView,
                        (TextView) this.player,
                        (View) this.handler,
                        (ImageView) this.progressRunnable,
                        (androidx.core.util.Pair) value);
                break;
        }
    }

}
