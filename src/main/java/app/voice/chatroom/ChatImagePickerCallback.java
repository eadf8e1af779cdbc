/*
 * Receives Activity Result API callbacks for a chat fragment, and kind sets the payload type. Kind
 * 0 gets a Uri and passes it to ChatFragment.onImageCaptured. Any other kind gets a
 * permission-grant Boolean and, when it is true, launches imagePickerLauncher with a share Uri
 * built for "chat_image".
 */
package app.voice.chatroom;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import animation.ShareUtils;

public final class ChatImagePickerCallback implements ActivityResultCallback {

    public final int kind;
    public final RmChatActivity.ChatFragment fragment;

    @Override
    public final void onActivityResult(Object arg0) {
        switch (kind) {
            case 0: {
                RmChatActivity.ChatFragment.onImageCaptured(fragment, (Uri) arg0);
            } break;
            default: {
        final var chatF = fragment;
        Boolean isGranted = (Boolean) arg0;
        int defaultCode = RmChatActivity.ChatFragment.defaultCode;
        // The if unboxes the Boolean, so a null arg0 would throw.
        if (isGranted) {
            final Uri destination = ShareUtils.getShareUri(chatF.getContext(), "chat_image");
            chatF.imagePickerLauncher.launch(destination);
        }
            }
        }
    }

    public ChatImagePickerCallback(RmChatActivity.ChatFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
