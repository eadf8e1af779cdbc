package app.chatroom.dialog;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;

import app.voice.chatroom.R;

import animation.AppUtils;

/**
 * Serves as both the permission-result callback and a fragment-result listener. A grant opens
 * the music picker; a denial shows a toast.
 */
public final class MicPermissionCallback implements ActivityResultCallback<Boolean>, androidx.fragment.app.FragmentResultListener {
    public final MusicDialogFragment owner;

    public MicPermissionCallback(MusicDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (granted) {
            MusicPickerDialog.checkPermissionAndShow(owner.getActivity(), null);
        } else {
            AppUtils.showShortToastRes(R.string.error_no_data, owner.getActivity());
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // Argument order differs from d: requestKey comes before result.
        MusicDialogFragment.onFragmentResult(this.owner, requestKey, result);
    }
}
