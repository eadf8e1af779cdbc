package app.voice.chatroom;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import animation.ShareUtils;

import app.provider.MyProfileFragment;

/**
 * Dialog click listener. Kind 0 forwards the chosen index to MyProfileFragment. Any other kind
 * handles the image source choice, so fragment must then be an RmChatActivity.ChatFragment.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        switch (kind) {
            case 0: {
                MyProfileFragment.onAvatarOptionSelected((MyProfileFragment) fragment, arg1);
            } break;
            default: {
        final var chatF =(RmChatActivity.ChatFragment) fragment;
        if (arg1 == 0) {
            //Take Photo
            if (androidx.core.content.ContextCompat.checkSelfPermission(chatF.getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                final Uri destination = ShareUtils.getShareUri(chatF.getContext(), "chat_image");
                chatF.imagePickerLauncher.launch(destination);
            } else {
                // Without CAMERA permission, the permission name goes to cameraLauncher instead of
                // starting a capture.
                chatF.cameraLauncher.launch(android.Manifest.permission.CAMERA);
            }
        } else {
            // Choose from documents
            chatF.permissionLauncher.launch("image/*");
        }
            }
        }
    }

    public ConfirmDialogListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
