/*
 * Runs one click action chosen by kind: 0 dismisses an AlertDialog, 1 opens or creates the user's
 * room through the list activity, and any other value finishes a BkgPreviewActivity.
 */
package app.chatroom.callback;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dorraro.voice.BaseChatRoomListActivity;
import com.dorraro.voice.BkgPreviewActivity;

/**
 * [View.OnClickListener] whose [kind] selects the action: dismiss a dialog,
 * open the user's room, or close the background preview.
 */
public final class ClickActionListener implements View.OnClickListener {

    private final int kind;
    private final Object target;

    public ClickActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The target is typed Object and cast per kind, so the constructor's target must match the
        // kind or the click throws ClassCastException.
        switch (kind) {
            case 0:
                ((AlertDialog) target).dismiss();
                return;
            case 1:
                BaseChatRoomListActivity.openRoomOrCreate((BaseChatRoomListActivity) target);
                return;
            default:
                ((BkgPreviewActivity) target).finish();
                return;
        }
    }
}
