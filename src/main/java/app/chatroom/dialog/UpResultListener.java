package app.chatroom.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

/**
 * Serves two hosts. d needs a RoomRankFragment and apply needs a BlockListDialog, so the cast
 * fails if the other kind of fragment is wrapped.
 */
public final class UpResultListener implements RoomRankFragment.ItemCallback, androidx.fragment.app.w, l.a_2 {

    public final DialogFragment fragment;

    public UpResultListener(DialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void d(Bundle bundle, String s) {
        RoomRankFragment frg = (RoomRankFragment) fragment;
        // Results under any other key are ignored.
        if (TextUtils.equals("up_result", s)) {
            frg.h();
        }
    }

    @Override
    public Object apply(Object o) {
        return BlockListDialog.transformPair((BlockListDialog) fragment, (androidx.core.util.c_2) o);
    }
}
