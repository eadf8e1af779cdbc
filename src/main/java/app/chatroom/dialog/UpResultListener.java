/*
 * Serves two dialogs through one object. As a fragment result listener it dismisses a
 * RoomRankFragment when the request key is "up_result". As a Function it maps a Pair through
 * BlockListDialog.transformPair. The stored fragment must be the type that the role in use casts
 * to.
 */
package app.chatroom.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

public final class UpResultListener implements RoomRankFragment.ItemCallback, androidx.fragment.app.FragmentResultListener, androidx.arch.core.util.Function {

    public final DialogFragment fragment;

    public UpResultListener(DialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(String s, Bundle bundle) {
        RoomRankFragment frg = (RoomRankFragment) fragment;
        if (TextUtils.equals("up_result", s)) {
            frg.dismiss();
        }
    }

    @Override
    public Object apply(Object o) {
        return BlockListDialog.transformPair((BlockListDialog) fragment, (androidx.core.util.Pair) o);
    }
}
