package app.chatroom.dialog;

import android.view.View;

import com.dorraro.voice.ChatRoomManager;

/**
 * Type 0 only calls dismiss() on the owner. Any other type first stops the music mixing,
 * then dismiss().
 */
public final class MusicDialogCloseListener implements View.OnClickListener {
    public final int type;
    public final MusicDialogFragment owner;

    public MusicDialogCloseListener(MusicDialogFragment musicDialogFragment, int type) {
        this.type = type;
        this.owner = musicDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                this.owner.dismiss();
                break;
            default:
                ChatRoomManager.getInstance(this.owner.getContext(), false).getMicController().stopMixing();
                this.owner.dismiss();
                break;
        }
    }
}
