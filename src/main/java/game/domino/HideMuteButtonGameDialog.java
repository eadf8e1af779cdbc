/*
 * Extends the other-player profile dialog, which takes a ResultCallback responder, so its mute
 * button can be hidden. The flag is given at construction and applied after the base dialog has
 * run onCreate.
 */
package game.domino;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import app.game.state.PlayerProfile;
import callback.ResultCallback;

import com.ui.OthersProfileDialog;

final class HideMuteButtonGameDialog extends OthersProfileDialog {

    /**
     * Set once in the constructor and read only in onCreate.
     */
    final boolean hideMute;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mute button is looked up only after super.onCreate has run, so it exists when
        // hidden.
        if (hideMute) {
            ((TextView) findViewById(R.id.bt_mute)).setVisibility(View.GONE);
        }
    }

    HideMuteButtonGameDialog(FragmentActivity activity, PlayerProfile p, ResultCallback responder, boolean isOwner, boolean hide) {
        super(activity, p, responder, isOwner);
        this.hideMute = hide;
    }
}
