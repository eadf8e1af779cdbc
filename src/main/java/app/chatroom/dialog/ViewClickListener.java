/*
 * One click listener shared by several lists and dialogs, where kind picks the handler and target
 * and arg carry what that handler needs, usually an adapter and the tapped row's view holder.
 * Kinds 0 to 4 forward to adapter helpers for the bonus grid, block list, member list, music
 * picker and rank list. Kind 5 opens a background template from a profile fragment and an alert
 * dialog, kind 6 toggles audio mixing playback, and any other kind submits an abuse report from a
 * text field. A target or arg of the wrong type throws ClassCastException on click, not at
 * construction.
 */
package app.chatroom.dialog;

import android.view.View;
import android.widget.EditText;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ViewClickListener(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }


    @Override
    public void onClick(View v) {
        switch (kind) {
            // Set on every bonus cell by BonusAdapter.onCreateViewHolder. Passing the holder
            // instead of a position lets onItemClick read the current adapter position at click
            // time.
            case 0: {
                DailyBonusDialog.BonusAdapter adapter = (DailyBonusDialog.BonusAdapter) target;
                DailyBonusDialog.BonusViewHolder vh = (DailyBonusDialog.BonusViewHolder) arg;
                DailyBonusDialog.BonusAdapter.onItemClick(adapter, vh, v);
                break;
            }
            case 1: {
                MemberListDialogFragment.BlockListAdapter adapter = (MemberListDialogFragment.BlockListAdapter) target;
                MemberListDialogFragment.ItemViewHolder vh = (MemberListDialogFragment.ItemViewHolder) arg;
                MemberListDialogFragment.BlockListAdapter.notifyUserClicked(adapter, vh);
                break;
            }
            case 2: {
                MemberListDialogFragment.MemberListAdapter adapter = (MemberListDialogFragment.MemberListAdapter) target;
                MemberListDialogFragment.ItemViewHolder vh = (MemberListDialogFragment.ItemViewHolder) arg;
                MemberListDialogFragment.MemberListAdapter.confirmRemoveFollower(adapter, vh);
                break;
            }
            case 3: {
                MusicPickerDialog.MusicAdapter adapter = (MusicPickerDialog.MusicAdapter) target;
                MusicPickerDialog.MusicAdapter.MusicViewHolder vh = (MusicPickerDialog.MusicAdapter.MusicViewHolder) arg;
                MusicPickerDialog.MusicAdapter.toggleSelection(adapter, vh);
                break;
            }
            case 4: {
                RoomRankFragment.RankListAdapter adapter = (RoomRankFragment.RankListAdapter) target;
                RoomRankFragment.RankItemHolder vh = (RoomRankFragment.RankItemHolder) arg;
                RoomRankFragment.RankListAdapter.onRankItemClick(adapter, vh);
                break;
            }
            case 5: {
                ChatRoomProfileFragment fr = (ChatRoomProfileFragment) target;
                androidx.appcompat.app.AlertDialog ad = ( androidx.appcompat.app.AlertDialog) arg;
                ChatRoomProfileFragment.openBackgroundTemplate(fr, ad);
                break;
            }
            // arg is the room manager whose playback the audio mixing dialog toggles.
            case 6: {
                AudioMixingDialog dlg = (AudioMixingDialog) target;
                com.dorraro.voice.ChatRoomManager rtcScn = (com.dorraro.voice.ChatRoomManager) arg;
                AudioMixingDialog.togglePlayback(dlg, rtcScn);
                break;
            }
            // Every kind above 6, and any negative kind, ends up here and is treated as a report
            // submission.
            default: {
                ReportAbuseDialog dlg = (ReportAbuseDialog) target;
                EditText reason = (EditText) arg;
                ReportAbuseDialog.submitReport(dlg, reason);
            }
        }
    }
}
