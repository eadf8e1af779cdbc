/*
 * One click listener whose type decides both the action and how target is cast. Types 0 and 1, and
 * any unlisted type, dismiss a DialogFragment. Type 2 stops mixing through a ChatRoomManager, type
 * 3 submits a MusicDialogFragment selection, and type 4 dismisses a plain Dialog. If the target
 * does not match its type, the cast throws ClassCastException when clicked.
 */
package app.chatroom.dialog;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.dorraro.voice.ChatRoomManager;

public final class SwitchClickListener2 implements View.OnClickListener {
    public final int type;
    public final Object target;

    public SwitchClickListener2(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ((DialogFragment) this.target).dismiss();
                return;
            case 1:
                ((DialogFragment) this.target).dismiss();
                return;
            case 2:
                ((ChatRoomManager) this.target).getMicController().stopMixing();
                return;
            case 3:
                MusicDialogFragment.submitSelection((MusicDialogFragment) this.target);
                return;
            case 4:
                // A plain Dialog here, not a DialogFragment, so it is closed directly rather than
                // through the fragment manager.
                Dialog dialog = (Dialog) this.target;
                dialog.dismiss();
                return;
            default:
                ((DialogFragment) this.target).dismiss();
                return;
        }
    }
}
