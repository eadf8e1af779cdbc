/*
 * Chat fragment click listener. Kind 0 sends the typed input text through a static call on
 * ChatFragment. Any other kind opens a media choice list built from the select_media string array.
 */
package app.provider;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.voice.chatroom.ConfirmDialogListener;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatActivity;

public final class MediaPickClickListener implements View.OnClickListener {

    public final int kind;
    public final RmChatActivity.ChatFragment owner;

    public MediaPickClickListener(RmChatActivity.ChatFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                RmChatActivity.ChatFragment.sendInputText(owner);
                break;
            default: {
                RmChatActivity.ChatFragment fragment = owner;
                Activity ourActivity = fragment.getActivity();
                // The dialog is built on the fragment's activity, so this branch needs the
                // fragment to be attached when clicked.
                AlertDialog.Builder builder = new AlertDialog.Builder(ourActivity);
                builder.setTitle(R.string.select_media);
                // Choosing an entry is handled by ConfirmDialogListener kind 1, bound to the same
                // fragment.
                builder.setItems(R.array.select_media, new ConfirmDialogListener(fragment, 1));
                builder.show();
                break;
            }
        }
    }
}
