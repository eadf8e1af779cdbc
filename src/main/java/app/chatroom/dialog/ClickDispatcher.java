/*
 * Routes a view click to one of several dialog actions, chosen by the kind code given at
 * construction. Target and argument are cast to the types that kind expects, so a creator that
 * passes the wrong pair makes the click throw ClassCastException. Kinds 0 to 4 forward a list row
 * click to the owning adapter's static handler. Kinds 5 to 8 start a rewarded ad, open an effect
 * preview, open the music preset list, or check permission before picking music. Any other value
 * posts search text.
 */
package app.chatroom.dialog;

import animation.AppUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import app.chatroom.callback.CipherKey;
import app.chatroom.callback.ChatRoomUtils;
import app.provider.AdPurchaseHelper;

import com.dorraro.voice.ChatRoomManager;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Values 0 to 8 have their own cases, and any other value falls to the search-text case.
     */
    public final int kind;
    /**
     * Interpreted per kind in onClick, so their runtime types must match what that case casts to.
     */
    public final Object target, argument;

    public ClickDispatcher(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View w) {
        switch (kind) {
            case 0 -> {
                BlockListDialog.BlockAdapter a = (BlockListDialog.BlockAdapter) target;
                BlockListDialog.BlockViewHolder v = (BlockListDialog.BlockViewHolder) argument;
                BlockListDialog.BlockAdapter.onItemClick(a, v);
            }
            case 1 -> {
                GiftHistoryDialog.GiftHistoryAdapter a = (GiftHistoryDialog.GiftHistoryAdapter) target;
                GiftHistoryDialog.GiftViewHolder v = (GiftHistoryDialog.GiftViewHolder) argument;
                GiftHistoryDialog.GiftHistoryAdapter.onItemClick(a, v);
            }
            case 2 -> {
                MemberListDialogFragment.BlockListAdapter a = (MemberListDialogFragment.BlockListAdapter) target;
                MemberListDialogFragment.ItemViewHolder v = (MemberListDialogFragment.ItemViewHolder) argument;
                MemberListDialogFragment.BlockListAdapter.showUserDetail(a, v);
            }
            case 3 -> {
                MusicDialogFragment.MusicListAdapter b = (MusicDialogFragment.MusicListAdapter) target;
                MusicDialogFragment.MusicListAdapter.ItemHolder h = (MusicDialogFragment.MusicListAdapter.ItemHolder) argument;
                MusicDialogFragment.MusicListAdapter.onItemSelected(b, h);
            }
            case 4 -> {
                RoomSearchDialog.SearchResultAdapter a = (RoomSearchDialog.SearchResultAdapter) target;
                RoomSearchDialog.RoomViewHolder v = (RoomSearchDialog.RoomViewHolder) argument;
                RoomSearchDialog.SearchResultAdapter.openRoom(a, v);
            }
            case 5 -> {
                DailyBonusDialog t = (DailyBonusDialog) target;
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) argument;
                // The shared service is cast to AdPurchaseHelper. The ad outcome then comes back
                // through DispatchCallback kind 1, together with this dialog and its LiveData.
                CipherKey bridge = ChatRoomUtils.getService();
                FragmentActivity activity = t.getActivity();
                DispatchCallback callback = new DispatchCallback(1, t, liveData);
                ((AdPurchaseHelper) bridge).showRewardedAd(activity, callback);
            }
            case 6 -> {
                androidx.appcompat.app.AlertDialog s = (androidx.appcompat.app.AlertDialog) argument;
                ChatRoomProfileFragment.openEffectPreview((ChatRoomProfileFragment) target, s);
            }
            case 7 -> {
                AudioMixingDialog d = (AudioMixingDialog) target;
                ChatRoomManager crm = (ChatRoomManager) argument;
                // The preset list opens only after the mic channel is joined. Otherwise a toast
                // explains why and the click ends.
                if (!crm.getMicController().channelJoined) {
                    AppUtils.showToast(R.string.error_need_take_mic, d.getActivity());
                    return;
                }
                new MusicDialogFragment().show(d.getParentFragmentManager(), "music_preset");
            }
            case 8 -> {
                MusicDialogFragment d = (MusicDialogFragment) target;
                androidx.activity.result.ActivityResultLauncher l = (androidx.activity.result.ActivityResultLauncher) argument;
                // ResultDispatcher kind 2 launches the picker only when the permission check
                // reports code -2.
                MusicPickerDialog.checkPermissionAndShow(d.getActivity(),
                        new ResultDispatcher(l, 2));
            }
            // Any kind not listed above lands here, so an unexpected kind value treats target as
            // an EditText.
            default -> {
                EditText e = (EditText) target;
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) argument;
                String query = e.getText().toString();
                // Empty text is dropped, so observers never receive an empty query. postValue
                // hands the query to observers on the main thread at a later point rather than at
                // once.
                if (TextUtils.isEmpty(query)) {
                    return;
                }
                liveData.postValue(query);
            }
        }
    }

}
