/*
 * Runs the screen of a voice chat room: it resolves which room to show, joins it through the
 * shared ChatRoomManager, and shows the seats in a five-column grid and the chat messages in a
 * bottom-anchored list. After setup the screen is driven by LiveData streams from the manager:
 * room info, per-user mic states, member-count events, seat updates and member updates. Taps on
 * seats, buttons and menu items go to static helpers that take the activity as their first
 * argument and call back into the manager, dialogs or Activity Result launchers. The manager is
 * given this activity as its view in onResume and loses it in onPause, and onDestroy installs a
 * floating window while a room is still current. RoomBackground picks a custom image, a looping
 * video or an animated default background. GiftAnimator downloads gift animations off the main
 * thread and plays them one at a time, queueing any that arrive during playback.
 */
package com.dorraro.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.melrabex.chatroulette.structs.Buddy;
import com.tencent.qgame.animplayer.AnimView;
import com.velbetro.sayhi.LayoutManagerFactory;
import com.velbetro.sayhi.Config;

import chatroom.list.MessageAdapter;
import chatroom.list.SeatAdapter;
import chatroom.FollowRequest;
import chatroom.MemberListRequest;
import audio.MicChecker;
import app.chatroom.dialog.AudioMixingDialog;
import app.chatroom.dialog.ChatRoomProfileFragment;
import app.chatroom.dialog.DialogUtils;
import app.chatroom.dialog.MemberListDialogFragment;
import app.chatroom.dialog.MusicDialogFragment;
import app.chatroom.dialog.RoomAlertBuilder;
import app.chatroom.dialog.RoomEditDialog;
import app.chatroom.dialog.RoomRankFragment;
import app.chatroom.dialog.UserProfileDialog;
import app.floating.FloatingWindowController;
import app.ui.listeners.GiftItem;
import app.chatroom.ChatRoomDetail;
import app.chatroom.ChatRoomState;
import me.kareluo.ui.OptionMenu;
import chatroom.ImageUploader;
import app.chatroom.callback.ActivityCallback;
import app.chatroom.callback.ChatRoomClickListener;
import app.chatroom.callback.ChatRoomResultListener;
import app.chatroom.callback.OptionMenuCallback;
import app.chatroom.RoomSeat;
import app.provider.AdPurchaseHelper;
import app.chatroom.callback.ChatRoomMarker;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.RoomCodeUtils;
import dialog.ChatDialogs;
import animation.AppUtils;
import animation.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

/**
 * Acts as the seat listener for SeatAdapter (onSeatClick) and as the click listener for the mic,
 * speaker, member-count, share, exit and title views. Most handlers are public static methods
 * taking the activity explicitly, so lambdas and callback objects elsewhere can reach its private
 * fields.
 */
public class BaseChatRoomActivity extends AppCompatActivity implements
        ChatRoomMarker, SeatAdapter.SeatListener, View.OnClickListener {
    public static final int NO_VALUE = 0;

    /**
     * Set in onCreate from ChatRoomManager.getInstance(this, false). Every handler below assumes
     * it is non-null, so none of them may run before onCreate.
     */
    private ChatRoomManager roomManager;
    private SeatAdapter seatAdapter;
    private MessageAdapter messageAdapter;
    private String roomId;
    /**
     * Toggled by the speaker button. True means all remote audio is muted, and the button then
     * shows the "speaker off" drawable.
     */
    private boolean speakerOn;
    TextView titleView;
    TextView numView;
    RecyclerView seatGrid;
    RecyclerView messageList;
    View mixingCheckbox;
    View micButton;
    /**
     * All three public launchers are registered in onCreate. This one uses GetContent and passes
     * the picked content to ChatRoomResultListener.
     */
    public ActivityResultLauncher<String> permissionLauncher;
    /**
     * Its result goes to onCropResult, which checks the crop size and uploads the image as the
     * room avatar.
     */
    public ActivityResultLauncher<Intent> cropLauncher;
    /**
     * Its result goes to onPreviewResult, which applies the chosen background id to the
     * RoomBackground built in onCreate.
     */
    public ActivityResultLauncher<Intent> previewLauncher;
    /**
     * Requests RECORD_AUDIO for takeSeat. The grant or denial is handled by
     * onRecordPermissionResult.
     */
    private ActivityResultLauncher<String> recordPermissionLauncher;
    private GiftAnimator giftAnimator;
    /**
     * Copied from the room info's imageUrl on each update for this room. shareInApp sends an empty
     * image part while it is empty.
     */
    private String avatarUrl = "";
    /**
     * Set in onCreate only when this activity joins the user's own room with the "eTitle" extra.
     * The room-info observer reads it once to open the title editor and then clears it, so later
     * updates do not reopen the editor.
     */
    private boolean titleEditable = false;
    /**
     * Set by markRefresh after it uninstalls the floating window. onResume installs the window
     * again and resets the flag.
     */
    private boolean needsCacheClear = false;
    /**
     * Seat index waiting for the microphone permission, with -1 meaning none. takeSeat sets it
     * before the permission request, and both the permission callback and the settings-screen
     * callback read it to finish the seat switch.
     */
    private int pendingSeat = -1;

    /**
     * Observer for the manager's member updates. It clears the speaking indicator of that user's
     * seat and tells any open member list dialog to reload all entries.
     */
    public static void onMemberUpdated(BaseChatRoomActivity activity, String userId) {
        activity.seatAdapter.setUserSpeaking(userId, false);
        MemberListDialogFragment.notifyReloadAll(activity);
    }

    /**
     * Sends the follow request with the flag from the confirmation dialog and closes the dialog at
     * once, without waiting for the server. The response is handled later by onUnfollowResult.
     */
    public static void confirmUnfollow(BaseChatRoomActivity activity, boolean follow,
                                       MemberListRequest.MemberCache cache, AlertDialog dialog) {
        FollowRequest.follow(activity, activity.roomId, follow,
                (code, data) -> onUnfollowResult(activity, follow, cache, code));
        dialog.dismiss();
    }

    /**
     * Rebinds every message row and jumps to the last one so the newest message is visible. Any
     * exception during the refresh is printed and swallowed, so a failed refresh leaves the list
     * as it was. refreshUi calls this on the UI thread.
     */
    public static void refreshMessages(BaseChatRoomActivity activity) {
        try {
            activity.messageAdapter.notifyDataSetChanged();
            activity.messageList.scrollToPosition(activity.messageAdapter.getItemCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the text when the keyboard reports its Send action, or when any key event carrying the
     * Enter key code arrives. Blank input is ignored, and the field is emptied only after a
     * message has actually been handed to the manager.
     */
    public static void onEditorAction(BaseChatRoomActivity activity, TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            final String msg = view.getText().toString();
            if (!TextUtils.isEmpty(msg)) {
                activity.roomManager.sendMessage(msg);
                view.setText("");
            }
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent: the share caption, a space, and a link ending in the
     * room's formatted display code. It is launched through a chooser and the bottom share dialog
     * is then dismissed.
     */
    public static void shareToOthers(BaseChatRoomActivity activity, AlertDialog dialog) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String shareUrl = "https://share.voiceroom.example/c/" + RoomCodeUtils.formatDisplayName(activity.roomId);
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.ch_share_chatroom) + " " + shareUrl);
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
        dialog.dismiss();
    }

    /**
     * Observer for seat updates. It redraws only the seat at the index pushed by the manager;
     * onCreate turns off change animations for the grid so this redraw does not flash.
     */
    public static void onSeatChanged(BaseChatRoomActivity activity, int index) {
        activity.seatAdapter.notifyItemChanged(index);
    }

    /**
     * On RESULT_OK the chosen background id is read from the "chrl.dt" extra; the result intent is
     * assumed to be non-null. The cached room detail is updated only when its key equals the
     * current user, meaning the user owns the room. The background view is updated in either case.
     */
    public static void onPreviewResult(BaseChatRoomActivity activity, RoomBackground background,
                                       ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            final String id = result.getData().getStringExtra("chrl.dt");
            final ChatRoomDetail detail = activity.roomManager.getRoomInfo().getValue();
            if (detail != null && TextUtils.equals(detail.key, ChatRoomUtils.currentUser)) {
                detail.background = id;
            }
            background.setBackgroundId(id);
        }
    }

    /**
     * Static entry point for opening a room from any activity. It gives up with a "try later"
     * toast when the icon table is missing. If the manager is in a different room, the old room is
     * detached and cleared first. For example, current room "a" and rid "b" clears "a", while rid
     * "a" keeps the live state. The screen is then opened through the AdPurchaseHelper service.
     */
    public static void requestJoinRoom(Activity ac, String rid, String rname, boolean eTitle, boolean isCreator) {
        if (!ChatRoomUtils.hasIconTable()) {
            AppUtils.showToast(R.string.error_try_later, ac);
            return;
        }

        final ChatRoomManager roomManager = ChatRoomManager.getInstance(ac, false);
        if (!TextUtils.isEmpty(roomManager.getCurrentRoomId())
                && !TextUtils.equals(rid, roomManager.getCurrentRoomId())) {
            roomManager.setView(null);
            roomManager.clearRoomState();
        }
        ((AdPurchaseHelper) ChatRoomUtils.getService()).openRoom(ac, rid, rname, eTitle, isCreator);
    }

    /**
     * Maps each popup-menu id from onSeatClick to one manager call. "to_broadcast" goes through
     * takeSeat so that the mic-busy check and the permission check still apply. "show_profile"
     * opens the cached profile of the seat's user.
     */
    public static void onSeatMenuItem(BaseChatRoomActivity activity, int index, String userId, OptionMenu item) {
        if (item.getId() == R.id.to_broadcast) {
            activity.takeSeat(index);
        } else if (item.getId() == R.id.to_audience) {
            activity.roomManager.checkAudience(null, userId);
        } else if (item.getId() == R.id.turn_off_mic) {
            activity.roomManager.setMuted(userId, true);
        } else if (item.getId() == R.id.turn_on_mic) {
            activity.roomManager.setMuted(userId, false);
        } else if (item.getId() == R.id.close_seat) {
            activity.roomManager.requestSeatAt(index);
        } else if (item.getId() == R.id.open_seat) {
            activity.roomManager.unlockSeat(index);
        } else if (item.getId() == R.id.show_profile) {
            final FragmentManager fm = activity.getSupportFragmentManager();
            UserProfileDialog.showProfile(fm, ChatRoomUtils.getCachedBuddy(userId));
        }
    }

    /**
     * Handles the response to a follow request. Code 0 stores the new followed flag for this room
     * and refreshes the member cache. Code 122 shows the max-reached error toast. Any other code
     * is ignored without a message.
     */
    public static void onFollowResult(BaseChatRoomActivity activity, boolean follow,
                                      MemberListRequest.MemberCache cache, int code) {
        if (code == 0) {
            activity.roomManager.setFollowed(activity.roomId, follow);
            cache.refresh();
        } else if (code == 122) {
            AppUtils.showErrorToast(R.string.ch_error_max_reached, activity);
        }
    }

    /**
     * Used by the exit button of the join-error dialog in joinRoom. Room state is cleared before
     * finish() runs.
     */
    public static void leaveAndFinish(BaseChatRoomActivity activity) {
        activity.roomManager.clearRoomState();
        activity.finish();
    }

    /**
     * Observer for per-user mic states. Only when the user is the current one does the mic button
     * switch icon, and a null state is drawn as mic on, just like false. The speaking indicator is
     * cleared and member list dialogs are notified for every user.
     */
    public static void onMicChanged(BaseChatRoomActivity activity, String userId, Boolean muted) {
        if (ChatRoomUtils.isCurrentUserId(userId)) {
            if (muted != null && muted) {
                activity.micButton.setBackgroundResource(R.drawable.ic_mic_off);
            } else {
                activity.micButton.setBackgroundResource(R.drawable.ic_mic_on);
            }
        }
        activity.seatAdapter.setUserSpeaking(userId, false);
        MemberListDialogFragment.notifyUserChanged(activity, userId);
    }

    /**
     * Forwards to ChatRoomClickListener in mode 0, passing the gift button as the clicked view.
     */
    public static void onGiftClick(BaseChatRoomActivity activity) {
        new ChatRoomClickListener(activity, 0).onClick(activity.findViewById(R.id.btn_gift));
    }

    /**
     * Does nothing until room info has loaded. The wanted state is the opposite of the cached
     * followed flag: following is sent at once, while unfollowing first asks for confirmation. The
     * buttons are attached after show() because their lambdas need the dialog instance that show()
     * returns.
     */
    public static void onFollowClick(BaseChatRoomActivity activity, MemberListRequest.MemberCache cache) {
        final ChatRoomDetail detail = activity.roomManager.getRoomInfo().getValue();
        if (detail == null) {
            return;
        }
        final boolean follow = !detail.followed;
        if (follow) {
            FollowRequest.follow(activity, activity.roomId, follow,
                    (code, data) -> onFollowResult(activity, follow, cache, code));
        } else {
            final RoomAlertBuilder builder = new RoomAlertBuilder(activity);
            builder.noTitle();
            builder.noIcon();
            builder.setMessage(R.string.unfollow_confirm);
            final AlertDialog dialog = builder.show();
            builder.setActionButton(activity.getString(R.string.unfollow),
                    R.drawable.ch_bt_red, v -> confirmUnfollow(activity, follow, cache, dialog));
            builder.setDefaultCancel(v -> dialog.dismiss());
        }
    }

    /**
     * Callback of the password prompt. Code 0 joins with force=true, sending the MD5 hex of the
     * typed text, or an empty string when nothing was typed. Code -2 offers to unfollow, and
     * dismissing that dialog in any way tries an unforced rejoin. Any other code closes the
     * screen.
     */
    public static void onPasswordEntered(BaseChatRoomActivity activity, MemberListRequest.MemberCache cache,
                                         int code, Object value) {
        if (code == 0) {
            final String password = (String) value;
            if (TextUtils.isEmpty(password)) {
                activity.joinRoom("", true);
            } else {
                activity.joinRoom(CommonUtils.md5Hex(password), true);
            }
        } else if (code == -2) {
            final RoomAlertBuilder builder1 = new RoomAlertBuilder(activity);
            builder1.noTitle();
            builder1.setOnDismissListener(dialog1 -> rejoinRoom(activity));
            builder1.noIcon();
            builder1.setMessage(R.string.unfollow_confirm);
            final AlertDialog dialog = builder1.show();
            builder1.setActionButton(activity.getString(R.string.unfollow), R.drawable.ch_bt_red,
                    v -> unfollowFromPasswordDialog(activity, cache, dialog));
            builder1.setDefaultCancel(v -> dialog.dismiss());
        } else {
            activity.finish();
        }
    }

    /**
     * Upload callback, which runs on whatever thread ImageUploader calls back on. The avatar is
     * stored only when the result is a String, but the success toast shows for any err of 0.
     */
    public static void onAvatarUploaded(int err, BaseChatRoomActivity activity, Object obj) {
        if (err == 0) {
            if (obj instanceof String) {
                activity.roomManager.setAvatar(activity.roomId, (String) obj);
            }
            AppUtils.showToast(R.string.action_succeed, activity);
        } else {
            AppUtils.showToast(R.string.send_failed, activity);
        }
    }

    /**
     * If granted, the seat saved in pendingSeat is taken now. If denied and the user still holds a
     * slot, the user is first moved back to the audience. A dialog then offers the app's system
     * settings page; its result comes back through onSettingsResult.
     */
    public static void onRecordPermissionResult(BaseChatRoomActivity activity,
                                                ActivityResultLauncher<Intent> settingsLauncher, Boolean granted) {
        if (granted) {
            final int seat = activity.pendingSeat;
            if (seat != -1) {
                activity.roomManager.switchSeat(seat, activity, ChatRoomUtils.currentUser);
            }
        } else {
            if (activity.roomManager.getMessages().indexOfSlot(ChatRoomUtils.currentUser) != -1) {
                activity.roomManager.checkAudience(null, ChatRoomUtils.currentUser);
            }
            DialogUtils.showConfirm(activity,
                    activity.getString(R.string.permission_record_audio_set_in_settings),
                    activity.getString(R.string.ok),
                    activity.getString(R.string.action_settings),
                    (dialog, which) -> dialog.dismiss(),
                    (dialog, which) -> settingsLauncher.launch(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null))));
        }
    }

    /**
     * Unfollows from the password flow. Only the member cache is refreshed on success; the room's
     * followed flag is not changed here. The dialog is dismissed right away, which also fires the
     * dismiss listener set in onPasswordEntered.
     */
    public static void unfollowFromPasswordDialog(BaseChatRoomActivity activity, MemberListRequest.MemberCache cache,
                                                  AlertDialog dialog) {
        FollowRequest.follow(activity, activity.roomId, false, (code, data) -> {
            if (code == 0) {
                cache.refresh();
            }
        });
        dialog.dismiss();
    }

    /**
     * Rejoins with an empty password and force=false, so joinRoom may first retry with a password
     * stored for this room.
     */
    public static void rejoinRoom(BaseChatRoomActivity baseChatRoomActivity) {
        baseChatRoomActivity.joinRoom("", false);
    }

    /**
     * The rank dialog receives the room id under the "key" argument.
     */
    public static void showRankDialog(BaseChatRoomActivity activity) {
        final String rid = activity.roomId;
        final RoomRankFragment dg = new RoomRankFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("key", rid);
        dg.setArguments(bundle);
        dg.show(activity.getSupportFragmentManager(), "roomRankdlg");
    }

    /**
     * On success, both reported crop dimensions must be at least 120 pixels. For example, 200x100
     * is rejected because 100 < 120, and a missing extra defaults to -1, which also fails. The
     * upload runs on Config.executor and reports to onAvatarUploaded.
     */
    public static void onCropResult(BaseChatRoomActivity activity, ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            final Intent data = result.getData();
            final Uri r = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
            final int iw = data.getIntExtra("com.yalantis.ucrop.ImageWidth", -1);
            final int ih = data.getIntExtra("com.yalantis.ucrop.ImageHeight", -1);
            if (iw >= 120 && ih >= 120) {
                final String rid = activity.roomId;
                Config.executor.execute(() -> ImageUploader.uploadImage(activity, r,
                        (code, value) -> onAvatarUploaded(code, activity, value), rid));
            } else {
                AppUtils.showToast(R.string.error_image_too_small, activity);
            }
        } else if (result.getResultCode() == 96) {
            // crop error
            try {
                ((Throwable) result.getData().getSerializableExtra("com.yalantis.ucrop.Error")).printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Observer for join events: values[0] is a room id and values[1] is the text for the
     * member-count view. Events for other rooms are ignored.
     */
    public static void onMemberCountChanged(BaseChatRoomActivity activity, String[] values) {
        if (TextUtils.equals(values[0], activity.roomId)) {
            activity.numView.setText(values[1]);
        }
    }

    /**
     * Same success handling as onFollowResult, but a non-zero code is ignored without any toast.
     */
    public static void onUnfollowResult(BaseChatRoomActivity activity, boolean follow,
                                        MemberListRequest.MemberCache cache, int code) {
        if (code == 0) {
            activity.roomManager.setFollowed(activity.roomId, follow);
            cache.refresh();
        }
    }

    public static void shareInApp(BaseChatRoomActivity activity, AlertDialog dialog) {
        final String imageId = TextUtils.isEmpty(activity.avatarUrl) ?
                "" : "https://cdn1.voiceroom.example/c/avatar/" + activity.avatarUrl;
        final String code = RoomCodeUtils.formatDisplayName(activity.roomId);
        final String message = "C://" + code + "," + imageId;
        final ChatDialogs.SelectBuddyFragment dg = new ChatDialogs.SelectBuddyFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("d", message);
        dg.setArguments(bundle);
        dg.show(activity.getSupportFragmentManager(), "selBuddyDlg");
        dialog.dismiss();
    }

    /**
     * The settings screen returns no useful result, so the permission is checked again here. The
     * pending seat is taken only if RECORD_AUDIO is now granted; otherwise nothing happens.
     */
    public static void onSettingsResult(BaseChatRoomActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            final int seat = activity.pendingSeat;
            if (seat != -1) {
                activity.roomManager.switchSeat(seat, activity, ChatRoomUtils.currentUser);
            }
        }
    }

    /**
     * Marks the user's seat as speaking. onMemberUpdated and onMicChanged clear the same
     * indicator.
     */
    public static void onUserSeatUpdated(BaseChatRoomActivity activity, String userId) {
        activity.seatAdapter.setUserSpeaking(userId, true);
    }

    /**
     * The user must hold a slot and their flag must be false, which is the value onSeatClick reads
     * as "muted". Both failures show the same "take the mic first" toast. While the mixer is
     * playing, the mixing editor opens; otherwise the music preset picker opens.
     */
    public static void showMixingDialog(BaseChatRoomActivity activity) {
        if (activity.roomManager.getMessages().indexOfSlot(ChatRoomUtils.currentUser) == -1) {
            AppUtils.showToast(R.string.error_need_take_mic, activity);
        } else if (activity.roomManager.getMessages().getFlag(ChatRoomUtils.currentUser)) {
            AppUtils.showToast(R.string.error_need_take_mic, activity);
        } else if (activity.roomManager.getMicController().getMixer().isPlaying()) {
            new AudioMixingDialog().show(activity.getSupportFragmentManager(), "editmixing");
        } else {
            new MusicDialogFragment().show(activity.getSupportFragmentManager(), "music_preset");
        }
    }

    /**
     * Shows the user card anchored to the seat grid. When the card is for the current user and
     * that user holds a slot, takeSeat is also called with the user's own slot index.
     */
    public static void showUserCard(BaseChatRoomActivity activity, String userId) {
        DialogUtils.showUserCard(activity, activity.findViewById(R.id.rv_seat_grid), ChatRoomUtils.getCachedBuddy(userId));
        if (TextUtils.equals(userId, ChatRoomUtils.currentUser)) {
            final int index = activity.roomManager.getMessages().indexOfSlot(userId);
            if (index != -1) {
                activity.takeSeat(index);
            }
        }
    }

    /**
     * Exit path of the exit dialog: room state is cleared before finishing, unlike the keep-room
     * button in onClick, which only finishes.
     */
    public static void exitRoom(BaseChatRoomActivity activity, AlertDialog dialog) {
        activity.roomManager.clearRoomState();
        activity.finish();
        dialog.dismiss();
    }

    /**
     * The mic-busy check comes first, so a busy microphone never triggers the permission prompt.
     * Without RECORD_AUDIO the seat index is parked in pendingSeat and the permission request is
     * launched; the switch then completes in onRecordPermissionResult or onSettingsResult.
     */
    public final void takeSeat(int which) {
        if (MicChecker.isBusy(this)) {
            AppUtils.showToast(R.string.error_mic_busy, this);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            roomManager.switchSeat(which, this, ChatRoomUtils.currentUser);
        } else {
            pendingSeat = which;
            recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Passes three strings under "d": the room name, then the announcement in both remaining
     * slots. All three stay null when no room info has loaded yet. onCreate's room-info observer
     * calls this with type 1.
     */
    public final void showRoomEditor(int type) {
        final String[] strings = new String[3];
        final ChatRoomDetail chatRoom = roomManager.getRoomInfo().getValue();
        if (chatRoom != null) {
            strings[0] = chatRoom.name;
            strings[1] = chatRoom.announcement;
            strings[2] = chatRoom.announcement;
        }
        final String rid = roomId;
        final RoomEditDialog dg = new RoomEditDialog();
        final Bundle bundle = new Bundle();
        bundle.putStringArray("d", strings);
        bundle.putInt("type", type);
        bundle.putString("room", rid);
        dg.setArguments(bundle);
        dg.show(getSupportFragmentManager(), "room_edit");
    }

    /**
     * Uninstalls the floating window now and leaves a flag, so onResume installs it again the next
     * time this screen comes to the front.
     */
    public final void markRefresh() {
        needsCacheClear = true;
        FloatingWindowController.uninstall();
    }

    /**
     * "owner" is true when the room state reports a default name or the current user is a speaker,
     * and it widens the menus below. Seats are handled in four cases, each ending in a return:
     * closed, occupied with a flag entry, occupied without one, and empty.
     */
    public final void onSeatClick(View view, final int which, final RoomSeat seat) {
        final ChatRoomState crs = roomManager.getMessages();
        final boolean owner = crs.isDefaultName() || roomManager.isSpeaker(ChatRoomUtils.currentUser);
        int[] items = null;
        if (seat != null) {
            if (seat.isClosed()) { // locked seat
                if (owner) {
                    DialogUtils.showPopupMenu(this, view, new int[]{R.id.open_seat},
                            new OptionMenuCallback(which, this, null));
                } else {
                    // Non-owners get a toast positioned under the tapped seat. When the toast has
                    // no view to measure, the plain error toast is used instead.
                    final Toast t = Toast.makeText(this, R.string.error_seat_closed, Toast.LENGTH_SHORT);
                    final View tv = t.getView();
                    if (tv == null) {
                        AppUtils.showErrorToast(R.string.error_seat_closed, this);
                        return;
                    }
                    tv.measure(0, 0);
                    int toastWidth = tv.getMeasuredWidth();
                    int toastHeight = tv.getMeasuredHeight();
                    int[] loc = new int[2];
                    view.getLocationInWindow(loc);
                    // The toast is centred horizontally on the seat and straddles its bottom edge.
                    // For example, a seat at window x=100 with width 80 and a toast width of 60
                    // gives x = 100 + 40 - 30 = 110.
                    int x = loc[0] + view.getWidth() / 2 - toastWidth / 2;
                    int y = loc[1] + view.getHeight() - toastHeight / 2;
                    t.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
                    t.show();
                }
                return;
            }
            final String userId = seat.getUserId();
            // For an occupant with a flag entry, owners get "to audience" and "profile", plus a
            // mic toggle chosen by the flag when the seat is their own. Non-owners get "to
            // audience" and "profile" only on their own seat. Any other tap opens the profile.
            if (crs.hasFlag(userId)) {
                if (owner) {
                    final int[] menu;
                    if (ChatRoomUtils.isCurrentUserId(userId)) {
                        final boolean muted = crs.getFlag(userId);
                        menu = new int[3];
                        menu[0] = R.id.to_audience;
                        menu[1] = muted ? R.id.turn_on_mic : R.id.turn_off_mic;
                        menu[2] = R.id.show_profile;
                    } else {
                        menu = new int[]{R.id.to_audience, R.id.show_profile};
                    }
                    DialogUtils.showPopupMenu(this, view, menu, new OptionMenuCallback(which, this, userId));
                } else if (ChatRoomUtils.isCurrentUserId(userId)) {
                    DialogUtils.showPopupMenu(this, view, new int[]{R.id.to_audience, R.id.show_profile},
                            new OptionMenuCallback(which, this, userId));
                } else {
                    UserProfileDialog.showProfile(getSupportFragmentManager(), ChatRoomUtils.getCachedBuddy(userId));
                }
                return;
            }
            UserProfileDialog.showProfile(getSupportFragmentManager(), ChatRoomUtils.getCachedBuddy(userId));
            return;
        }
        // empty seat
        final int index = crs.indexOfSlot(ChatRoomUtils.currentUser);
        if (index == -1) {
            items = owner ? new int[]{R.id.to_broadcast, R.id.close_seat} : new int[]{R.id.to_broadcast};
        } else if (index == which) {
            items = new int[]{R.id.to_audience};
        } else if (owner) {
            items = new int[]{R.id.close_seat};
        }
        if (items == null) {
            return;
        }
        final String me = ChatRoomUtils.currentUser;
        DialogUtils.showPopupMenu(this, view, items, new OptionMenuCallback(which, this, me));
    }

    /**
     * The download blocks on Glide, so it runs on Config.executor; GiftAnimator then posts back to
     * the main thread to play or queue the gift.
     */
    public final void playGift(String giftName) {
        final GiftAnimator animator = this.giftAnimator;
        Config.executor.execute(() -> GiftAnimator.download(animator, giftName));
    }

    /**
     * Only userIds[0] is used, and the dialog is dismissed as soon as the request is sent. The
     * outcome arrives later through ActivityCallback in mode 1.
     */
    public final void applyMemberAction(androidx.fragment.app.DialogFragment dialog, String[] userIds, String reason, int type) {
        // Sends gift reason (the gift id) type times to the first user; code 120 (not enough
        // points) opens the purchase offer.
        roomManager.requestJoin(this, userIds[0], type, reason, new ActivityCallback(this, 1));
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Both exit-dialog buttons finish the screen. "Exit" also clears room state, while "keep"
        // leaves the room current, so onDestroy then installs the floating window.
        if (v.getId() == R.id.btn_exit) {
            final RoomAlertBuilder builder = new RoomAlertBuilder(this);
            builder.setMessage(R.string.exit_or_keep);
            final AlertDialog dialog = builder.show();
            builder.setActionButton(getString(R.string.exit),
                    R.drawable.ch_bt_red, v1 -> exitRoom(this, dialog));
            builder.setCancelButton(R.string.keep_chatroom,
                    R.drawable.ch_bt_ok, v1 -> {
                        dialog.dismiss();
                        finish();
                    });
        } else if (v.getId() == R.id.btn_mic) {
            // Toggles the current user's mute state by inverting the flag the room state holds for
            // that user.
            final String me = ChatRoomUtils.currentUser;
            roomManager.setMuted(me,
                    !roomManager.getMessages().getFlag(me));
        } else if (v.getId() == R.id.btn_speaker) {
            // The speaker icon shows "off" while speakerOn is true, because true mutes all remote
            // audio.
            speakerOn = !speakerOn;
            v.setBackgroundResource(speakerOn ? R.drawable.ic_speaker_off
                    : R.drawable.ic_speaker_on);
            roomManager.getMicController().muteAllRemoteAudio(speakerOn);
        } else if (v.getId() == R.id.btn_num) {
            // The member list opens only while the shared manager reports a current room id.
            if (ChatRoomManager.getInstance(this, false).getCurrentRoomId() == null) {
                return;
            }
            MemberListDialogFragment dg = new MemberListDialogFragment();
            dg.show(getSupportFragmentManager(), "member_list");
        } else if (v.getId() == R.id.bt_share) {
            // Builds a bottom dialog with a transparent window background, whose two text rows
            // share the room in the app or through the system chooser. Each row dismisses the
            // dialog when tapped.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater()
                    .inflate(R.layout.dialog_bottom_share, null);
            AlertDialog mDialog = builder.create();
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDialog.setView(view);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams lpParams = window.getAttributes();
            lpParams.gravity = Gravity.BOTTOM;
            TextView tv = view.findViewById(R.id.tv1);
            tv.setText(getString(R.string.share_by_sayhi, getString(R.string.app_name)));
            tv.setOnClickListener(v1 -> shareInApp(this, mDialog));
            tv = view.findViewById(R.id.tv2);
            tv.setText(R.string.share_by_others);
            tv.setOnClickListener(v1 -> shareToOthers(this, mDialog));
            builder.setView(view);
            mDialog.show();
        } else if (v.getId() == R.id.tv_title) {
            // The room profile dialog needs loaded room info; before that, tapping the title does
            // nothing.
            final ChatRoomDetail chatRoom = roomManager.getRoomInfo().getValue();
            if (chatRoom == null) {
                return;
            }
            final ChatRoomProfileFragment dg = new ChatRoomProfileFragment();
            dg.show(getSupportFragmentManager(), "chMDlg");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters: views are bound first, then the result launchers are registered
        // while the activity is still being created, as the Activity Result API requires, then the
        // room id is resolved and the observers are attached.
        AppUtils.setTransparentStatusBar(this, false);
        setContentView(R.layout.activity_chat_room);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        //noinspection ConstantConditions
        getSupportActionBar().setTitle("");

        final ConstraintLayout container = findViewById(R.id.container);

        titleView = findViewById(R.id.tv_title);
        numView = findViewById(R.id.btn_num);
        numView.setOnClickListener(this);

        seatGrid = findViewById(R.id.rv_seat_grid);
        messageList = findViewById(R.id.rv_message_list);
        {
            // The message list height is the screen height minus 300dp, but at least 260dp. For an
            // 800dp screen that gives 500dp; for a 500dp screen 200dp is below the floor, so 260dp
            // is used.
            final int offset = CommonUtils.dpToPx(300, this);
            final ViewGroup.LayoutParams lp = messageList.getLayoutParams();
            lp.height = Math.max(AppUtils.getScreenHeight(this) - offset, CommonUtils.dpToPx(260, this));
            messageList.setLayoutParams(lp);
        }
        mixingCheckbox = findViewById(R.id.cb_mixing);
        micButton = findViewById(R.id.btn_mic);
        micButton.setOnClickListener(this);
        findViewById(R.id.btn_gift).setOnClickListener(v -> onGiftClick(this));
        findViewById(R.id.btn_exit).setOnClickListener(this);

        findViewById(R.id.btn_speaker).setOnClickListener(this);
        findViewById(R.id.bt_share).setOnClickListener(this);


        final EditText et_input = findViewById(R.id.et_input);
        // Returns false so the EditText keeps its default action handling after onEditorAction
        // runs.
        et_input.setOnEditorActionListener((tv, actionId, event) -> {
            onEditorAction(this, tv, actionId, event);
            return false;
        });

        // Local launcher for the app-details settings screen, captured by the permission-denied
        // dialog in onRecordPermissionResult.
        final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onSettingsResult(this));
        recordPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> onRecordPermissionResult(this, settingsLauncher, granted));

        final Intent i = getIntent();
        roomId = i.getStringExtra("rid");

        // Change animations are disabled so the per-seat notifyItemChanged calls from
        // onSeatChanged redraw a seat without a cross-fade.
        RecyclerView.ItemAnimator adapter = seatGrid.getItemAnimator();
        if (adapter instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) adapter).setSupportsChangeAnimations(false);
        }
        seatAdapter = new SeatAdapter(this);
        seatAdapter.setListener(this);
        seatGrid.setAdapter(seatAdapter);
        seatGrid.setLayoutManager(new GridLayoutManager(this, 5));
        final int itemSpacing = getResources().getDimensionPixelSize(R.dimen.item_seat_spacing);
        seatGrid.addItemDecoration(new SeatSpacingDecoration(itemSpacing));

        messageAdapter = new MessageAdapter(this);
        messageList.setAdapter(messageAdapter);
        // With stackFromEnd, a short chat sits at the bottom of the list, matching the
        // scroll-to-last behaviour in refreshMessages.
        final LinearLayoutManager rvLayoutManager = LayoutManagerFactory.create();
        rvLayoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(rvLayoutManager);
        messageList.setItemAnimator(null);
        final int spacing = getResources().getDimensionPixelSize(R.dimen.item_message_spacing);
        messageList.addItemDecoration(new BottomSpacingDecoration(spacing));

        // The "rname" extra may carry a one-character prefix. "#Room" shows the lock icon and the
        // title "Room"; "ORoom" shows "Room" with no lock; any other value is shown as it is. The
        // same parsing is repeated in onNewIntent.
        String titles = i.getStringExtra("rname");
        // a leading '#' marks a locked room
        int ropen = 0;
        if (TextUtils.isEmpty(titles)) {
            titles = "";
        } else if (titles.startsWith("#")) {
            ropen = 1;
            titles = titles.substring(1);
        } else {
            if (titles.startsWith("O")) {
                titles = titles.substring(1);
            }
        }
        // The edit icon at the end of the title appears only when the room id matches the current
        // user.
        if (ChatRoomUtils.matchesCurrentUser(roomId)) {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ropen == 0 ? 0 : R.drawable.ic_room_lock, 0, R.drawable.ch_edit, 0);
        } else {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ropen == 0 ? 0 : R.drawable.ic_room_lock, 0, 0, 0);
        }
        titleView.setText(titles);
        titleView.setOnClickListener(this);
        // A room the manager is already in takes precedence over the intent's "rid". Only when no
        // room is current is the intent id joined, unforced and without a password. The pending
        // title edit is armed only for the user's own room with "eTitle" set.
        roomManager = ChatRoomManager.getInstance(this, false);
        if (!TextUtils.isEmpty(roomManager.getCurrentRoomId())) {
            roomId = roomManager.getCurrentRoomId();
        } else {
            if (TextUtils.isEmpty(roomId)) {
                finish();
            } else {
                joinRoom("", false);
                titleEditable = ChatRoomUtils.matchesCurrentUser(roomId)
                        && getIntent().getBooleanExtra("eTitle", false);
            }
        }
        try {
            // A missing room id stops setup here, so none of the observers or launchers below are
            // registered in that case.
            if (roomId == null) {
                AppUtils.showMessage(this, "Room not found");
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final RoomBackground background = new RoomBackground(this, roomId);
        final Button bt_follow = findViewById(R.id.bt_follow);
        // Ignores room info for any other room. For this room it updates the title, follow button,
        // owner input style, background, lock and edit icons, and avatarUrl. The lock icon now
        // comes from passwordType instead of the "#" prefix of the intent.
        roomManager.getRoomInfo().observe(this,
                chatRoom -> {
                    if (TextUtils.equals(chatRoom.key, roomId)) {
                        titleView.setText(chatRoom.name);
                        if (titleEditable) {
                            titleEditable = false;
                            showRoomEditor(1);
                        }
                        if (chatRoom.followed) {
                            bt_follow.setText(R.string.followed);
                            bt_follow.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_follow_pressed, 0, 0, 0);
                        } else {
                            bt_follow.setText(R.string.follow);
                            bt_follow.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_follow_normal, 0, 0, 0);
                        }
                        final boolean owner = ChatRoomUtils.matchesCurrentUser(roomId);
                        if (owner) {
                            et_input.setBackgroundResource(R.drawable.et_chatroom_owner);
                        }
                        background.setBackgroundId(chatRoom.background);
                        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                chatRoom.passwordType == 0 ? 0 : R.drawable.ic_room_lock,
                                0, owner ? R.drawable.ch_edit : 0, 0);
                        avatarUrl = chatRoom.imageUrl;
                    }
                });
        // The mic-state pair holds a user id and a nullable muted flag, both passed on to
        // onMicChanged.
        roomManager.getMicStates().observe(this, pair -> onMicChanged(this, pair.first, pair.second));
        roomManager.getJoinEvent().observe(this, values -> onMemberCountChanged(this, values));
        cropLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onCropResult(this, result));
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(), new ChatRoomResultListener(this, 1));
        previewLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onPreviewResult(this, background, result));
        // The same member cache instance is captured by the follow button and by every
        // follow-related dialog started from it.
        final MemberListRequest.MemberCache mc0 = MemberListRequest.MemberCache.getInstance(this);
        bt_follow.setOnClickListener(view -> onFollowClick(this, mc0));
        // The floating window is installed on create and on resume after markRefresh; onDestroy
        // installs it again while a room is still current.
        FloatingWindowController.install(getApplication());
        giftAnimator = new GiftAnimator(this);
        findViewById(R.id.iv_ranking).setOnClickListener(v -> showRankDialog(this));
        roomManager.getSeatUpdates().observe(this, index -> onSeatChanged(this, index));
        mixingCheckbox.setOnClickListener(v -> showMixingDialog(this));
        roomManager.getMemberUpdates().observe(this, userId -> onMemberUpdated(this, userId));
    }

    @Override
    protected final void onDestroy() {
        // Leaving the screen while still in a room installs the floating window so the session
        // remains reachable. Exceptions thrown by super.onDestroy are swallowed.
        if (!TextUtils.isEmpty(roomManager.getCurrentRoomId())) { // still in a room
            FloatingWindowController.install(getApplication());
        }
        try {
            super.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected final void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // An intent without "rid" closes the screen only when no room is current. The same room id
        // changes nothing. A different id finishes this screen and reopens through
        // requestJoinRoom, which clears the old room first; the lock flag parsed from the "#"
        // prefix is passed as the third argument.
        final String nid = i.getStringExtra("rid");
        if (TextUtils.isEmpty(nid)) {
            if (TextUtils.isEmpty(roomManager.getCurrentRoomId())) {
                finish();
            }
            return;
        }
        String nt = i.getStringExtra("rname");
        boolean ropen = false;
        if (TextUtils.isEmpty(nt)) {
            nt = "";
        } else if (nt.startsWith("#")) {
            ropen = true;
            nt = nt.substring(1);
        } else {
            if (nt.startsWith("O")) {
                nt = nt.substring(1);
            }
        }
        if (!TextUtils.equals(nid, roomId)) {
            finish();
            requestJoinRoom(this, nid, nt, ropen, false);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens the room profile once room info is loaded, and every item is
        // reported as handled.
        if (roomManager.getRoomInfo().getValue() != null) {
            final ChatRoomProfileFragment dg = new ChatRoomProfileFragment();
            dg.show(getSupportFragmentManager(), "chMDlg");
        }
        return true;
    }

    @Override
    protected final void onPause() {
        // The manager loses its view before the popup is dismissed and the activity pauses, so no
        // callbacks target this screen while it is in the background.
        roomManager.setView(null);
        DialogUtils.dismissPopup();
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Registers this screen as the manager's view again after every resume; the pairing with
        // onPause keeps only one foreground screen attached.
        roomManager.setView(BaseChatRoomActivity.this);
        if (needsCacheClear) {
            FloatingWindowController.install(getApplication());
            needsCacheClear = false;
        }
    }

    private void joinRoom(String password, final boolean force) {
        // Result codes 0 and 417 count as success, and the password used is stored for the room,
        // even when it is empty. Other codes branch below. For 416, a failed forced join with a
        // typed password shows a wrong-password toast, and an unforced empty attempt retries once
        // with the stored password. A failed stored password is erased before the prompt reopens.
        roomManager.fetchRoomInfo(roomId, password).observe(this, ft -> {
            if (ft == 0 || ft == 417) {
                ChatRoomUtils.setPassword(BaseChatRoomActivity.this, roomId, password);
            }
            if (ft != 0 && ft != 417) {
                String err = getString(R.string.msg_status_send_failed);
                if (ft == 416) {
                    if (force && !TextUtils.isEmpty(password)) {
                        AppUtils.showToast(R.string.error_wrong_password, BaseChatRoomActivity.this);
                    }
                    if (!force && TextUtils.isEmpty(password)) {
                        // The retry passes a non-empty password with force=false, so a second 416
                        // skips this branch and cannot loop. Trace: "" fails, stored "abc" is
                        // tried, that fails, "abc" is erased, and the prompt is shown.
                        final String pwd = ChatRoomUtils.getPassword(BaseChatRoomActivity.this, roomId);
                        if (!TextUtils.isEmpty(pwd)) {
                            joinRoom(pwd, false);
                            return;
                        }
                    }
                    if (!force && !TextUtils.isEmpty(password)) {
                        ChatRoomUtils.setPassword(BaseChatRoomActivity.this, roomId, null);
                    }
                    // The prompt gets an extra unfollow button only when the member cache has this
                    // room.
                    final MemberListRequest.MemberCache mc0 = MemberListRequest.MemberCache.getInstance(BaseChatRoomActivity.this);
                    String pos = null;
                    if (mc0.hasMember(roomId)) {
                        pos = getString(R.string.unfollow);
                    }
                    DialogUtils.showPasswordInput(BaseChatRoomActivity.this,
                            getString(R.string.password), pos,
                            (code, value) -> onPasswordEntered(BaseChatRoomActivity.this, mc0, code, value));
                } else if (ft == 421) {
                    AppUtils.showErrorToast(R.string.error_room_not_exist, BaseChatRoomActivity.this);
                    finish();
                } else if (ft == 419) {
                    AppUtils.showToast(R.string.error_daily_limit_reached, BaseChatRoomActivity.this);
                    finish();
                } else {
                    if (ft == 424) {
                        err = getString(R.string.hint_block);
                    }
                    final Dialog d1 = new AlertDialog.Builder(BaseChatRoomActivity.this)
                            .setPositiveButton(R.string.exit, (dialog, which) -> leaveAndFinish(BaseChatRoomActivity.this))
                            .setMessage(err).create();
                    d1.getWindow().setBackgroundDrawableResource(R.drawable.bg_member_dialog);
                    d1.show();
                }
            }
        });
    }

    public final ChatRoomManager getRoomManager() {
        return roomManager;
    }

    /**
     * Lets callers on any thread refresh the chat list, because the refresh is posted to the UI
     * thread.
     */
    public final void refreshUi() {
        this.runOnUiThread(() -> refreshMessages(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Keeps one room's background in sync with a background id. The id passes through bkgLiveData
     * and a switchMap to a file load, and the loaded file ends up as an image, a looping video or
     * the animated default gradient. hasVideo gates every custom background: while it is false,
     * the default is always shown.
     */
    static final class RoomBackground {
        /**
         * Static, so it is shared by all instances for the life of the process. It maps a room id
         * to the hasVideo result of that room's owner lookup, so revisiting a room skips the
         * lookup.
         */
        private static final HashMap<String, Boolean> previewCache = new HashMap<>();
        private boolean hasVideo = false;
        /**
         * Current background id; an empty string means none is set.
         */
        private final MutableLiveData<String> bkgLiveData = new MutableLiveData<>();
        private final AppCompatActivity host;
        private final ImageView bkgView;

        public RoomBackground(final AppCompatActivity host, final String roomId) {
            this.host = host;
            bkgView = host.findViewById(R.id.iv_bkgrnd);

            // hasVideo is decided in this order: for the user's own room, it follows the login
            // state; for a cached room, the cached value; for a lowercase-prefixed id, an
            // asynchronous owner lookup, and the flag stays false until that returns; for a
            // country-prefixed id, true, with a replay posted so it runs after this constructor
            // has attached the observer below. Any other id leaves it false.
            if (ChatRoomUtils.matchesCurrentUser(roomId)) {
                hasVideo = ChatRoomUtils.isLoggedIn();
            } else if (previewCache.containsKey(roomId)) {
                hasVideo = previewCache.get(roomId);
            } else if (ChatRoomUtils.isLowercasePrefixed(roomId)) {
                ChatRoomUtils.fetchBuddyOnce(roomId, new BuddyCallback(host, this, roomId));
            } else if (ChatRoomUtils.isCountryPrefixed(roomId)) {
                hasVideo = true;
                new Handler(Looper.getMainLooper()).post(() -> replay(this));
            }
            // switchMap starts a new load for each new id and stops listening to the previous
            // load, so a slow old download cannot overwrite a newer background.
            Transformations.switchMap(bkgLiveData, id -> loadBackground(host, this, id))
                    .observe(host, resource -> applyBackground(this, host, resource));
            host.getLifecycle().addObserver(
                    (LifecycleEventObserver) (source, event) -> onLifecycleEvent(this, roomId, host, event));
        }

        /**
         * The instanceof test also rejects a null buddy. The owner's flag is stored both on the
         * instance and in the static cache. The replay is posted only if the activity is neither
         * finishing nor destroyed.
         */
        public static void onOwnerLoaded(RoomBackground background, String roomId, AppCompatActivity activity,
                                         Buddy buddy) {
            try {
                if (buddy instanceof Buddy) {
                    final boolean has = background.hasVideo = buddy.hasFlag();
                    previewCache.put(roomId, has);
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        new Handler(Looper.getMainLooper()).post(() -> replayAfterOwnerLoaded(background));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * With an empty id or hasVideo false, a pair with a null Uri is posted at once, and
         * applyBackground turns that into the default background. Otherwise the file is fetched on
         * Config.executor.
         */
        public static MutableLiveData<Pair<Uri, boolean[]>> loadBackground(AppCompatActivity activity,
                                                                            RoomBackground background, String id) {
            final MutableLiveData<Pair<Uri, boolean[]>> result = new MutableLiveData<>();
            if (!TextUtils.isEmpty(id) && background.hasVideo) {
                Config.executor.execute(() -> fetchBackground(background, id, activity, result));
            } else {
                result.postValue(new Pair<>(null, new boolean[]{background.hasVideo, false}));
            }
            return result;
        }

        /**
         * Ids accepted by BkgPreviewActivity load a full-size JPEG; all others load an MP4. The
         * result flags are {hasVideo, is image}. Glide's get() blocks, which is why this runs on
         * the executor. On failure nothing is posted, so the background currently shown stays.
         */
        public static void fetchBackground(RoomBackground background, String id, AppCompatActivity activity,
                                           MutableLiveData<Pair<Uri, boolean[]>> result) {
            final boolean is2 = BkgPreviewActivity.isValidBackgroundId(id);
            final String addr;
            if (is2) {
                addr = "https://cdn2.voiceroom.example/0room_bkg/1080_1920/" + id + ".jpeg";
            } else {
                addr = "https://cdn2.voiceroom.example/0room/" + id + ".mp4";
            }
            try {
                final File f = Glide.with(activity).asFile().load(addr).submit().get();
                result.postValue(new Pair<>(Uri.fromFile(f), new boolean[]{background.hasVideo, is2}));
            } catch (ExecutionException ee) {
                ee.printStackTrace();
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }

        public static void onLifecycleEvent(RoomBackground background, String roomId, AppCompatActivity activity,
                                            Lifecycle.Event event) {
            // On start, hasVideo is re-evaluated for the user's own room, since the login state
            // may have changed, and the background is replayed. On stop, the video is stopped and
            // hidden, while the static image stays.
            if (event.equals(Lifecycle.Event.ON_START)) {
                if (ChatRoomUtils.matchesCurrentUser(roomId)) {
                    background.hasVideo = ChatRoomUtils.isLoggedIn();
                }
                background.playPreview();
            } else if (event.equals(Lifecycle.Event.ON_STOP)) {
                final VideoView vv = findVideoView(activity, false);
                if (vv != null) {
                    vv.stopPlayback();
                    vv.setVisibility(View.GONE);
                }
            }
        }

        public static void applyBackground(RoomBackground background, AppCompatActivity activity,
                                           Pair<Uri, boolean[]> resource) {
            // A loaded image is drawn into the image view and any video is stopped. A loaded video
            // inflates the video view if needed, plays it and clears the image. A null Uri or
            // hasVideo false falls through to stopping the video and showing the default
            // background.
            if (resource.first != null) {
                // flags: background enabled, background is an image
                final boolean[] flags = resource.second;
                if (flags[0]) {
                    if (flags[1]) {
                        Glide.with(activity).asDrawable().load(resource.first).into(background.bkgView);
                        final VideoView vv = findVideoView(activity, false);
                        if (vv != null) {
                            vv.stopPlayback();
                            vv.setVisibility(View.GONE);
                        }
                        return;
                    }
                    final VideoView vv = findVideoView(activity, true);
                    vv.setVisibility(View.VISIBLE);
                    vv.setVideoURI(resource.first);
                    vv.start();
                    background.bkgView.setImageDrawable(null);
                    return;
                }
            }
            final VideoView vv = findVideoView(activity, false);
            if (vv != null) {
                vv.stopPlayback();
                vv.setVisibility(View.GONE);
            }
            background.showDefaultBg();
        }

        private void showDefaultBg() {
            // The Lottie drawable is set on the container straight away and receives its
            // composition when the asynchronous load finishes, so the background stays blank until
            // then.
            final LottieDrawable d = new LottieDrawable();
            host.findViewById(R.id.container).setBackground(d);
            com.airbnb.lottie.LottieCompositionFactory.fromRawRes(host, R.raw.ch_gradient_bkg).addListener(composition -> d.setComposition(composition));
        }

        /**
         * The video view lives in a ViewStub and is inflated only when a video must play. After
         * inflation the stub is gone and findViewById finds the view. Stop-only callers pass
         * false, so a stub that was never used is not inflated just to be stopped. Inflated videos
         * loop once prepared.
         */
        private static VideoView findVideoView(Activity activity, final boolean inflateIfNeeded) {
            VideoView vv = activity.findViewById(R.id.video_view);
            if ((vv == null) && inflateIfNeeded) {
                vv = (VideoView) ((ViewStub) activity.findViewById(R.id.stub_video_view)).inflate();
                vv.setOnPreparedListener(mp -> mp.setLooping(true));
            }
            return vv;
        }

        /**
         * setValue with the same id fires the switchMap again, so a replay reloads and reapplies
         * the current background. setBackgroundId skips equal ids and would not do this.
         */
        private void playPreview() {
            if (!hasVideo) {
                showDefaultBg();
                return;
            }
            final String id = bkgLiveData.getValue();
            if (!TextUtils.isEmpty(id)) {
                bkgLiveData.setValue(id);
            } else {
                showDefaultBg();
            }
        }

        /**
         * Sets an id only when it changes. With the current value "a", setting "a" does nothing
         * and setting "" clears it; setting "" when nothing is set does nothing either.
         */
        public final void setBackgroundId(String id) {
            final String tid = bkgLiveData.getValue();
            if (TextUtils.isEmpty(id)) {
                if (!TextUtils.isEmpty(tid)) {
                    bkgLiveData.setValue("");
                }
            } else if (!TextUtils.equals(tid, id)) {
                bkgLiveData.setValue(id);
            }
        }

        public static void replayAfterOwnerLoaded(RoomBackground background) {
            background.playPreview();
        }

        public static void replay(RoomBackground background) {
            background.playPreview();
        }
    }

    /**
     * Downloads gift animations off the main thread and plays them one at a time in a lazily
     * inflated AnimView, queueing gifts that arrive while one is showing. The static accessors at
     * the end expose the queue, the main-thread handler and the showing flag to code outside this
     * class.
     */
    static final class GiftAnimator {
        private AnimView giftView;
        /**
         * Queue of (gift name, downloaded file) in arrival order. It is changed only on the main
         * thread, through mainHandler posts and lifecycle callbacks.
         */
        private final ArrayList<Pair<String, File>> pendingGifts = new ArrayList<>();
        private boolean isShowing = false;
        private final AppCompatActivity host;
        /**
         * Main-looper handler used to move finished downloads from the executor thread to the UI
         * thread.
         */
        private final Handler mainHandler;

        public GiftAnimator(AppCompatActivity host) {
            this.host = host;
            this.mainHandler = new Handler(Looper.getMainLooper());
            host.getLifecycle().addObserver(
                    (LifecycleEventObserver) (source, event) -> onLifecycleEvent(this, event));
        }

        /**
         * Blocks on Glide's get(), so it must run off the main thread, as playGift does. The
         * play-or-queue decision is posted to the main thread so that isShowing and the queue are
         * read there. A failed download is printed and the gift is dropped.
         */
        public static void download(GiftAnimator animator, String name) {
            try {
                final File file = Glide.with(animator.host).asFile()
                        .load(GiftItem.getVideoUrl(name)).submit().get();
                animator.mainHandler.post(() -> {
                    if (animator.isShowing) {
                        animator.pendingGifts.add(new Pair<>(name, file));
                    } else {
                        animator.play(file, name);
                    }
                });
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public static void onLifecycleEvent(GiftAnimator animator, Lifecycle.Event event) {
            if (event.equals(Lifecycle.Event.ON_RESUME)) {
                // On resume only the first waiting gift is started, and only when no animation is
                // still showing.
                if (animator.pendingGifts.size() > 0 && !animator.isShowing) {
                    final Pair<String, File> next = animator.pendingGifts.remove(0);
                    final String name = next.first;
                    animator.play(next.second, name);
                }
            } else if (event.equals(Lifecycle.Event.ON_STOP)) {
                // On stop, the current animation is halted; isShowing is left unchanged here.
                final AnimView view = animator.giftView;
                if (view != null) {
                    view.stopPlay();
                }
            }
        }

        /**
         * Re-entry is refused while isShowing is true. The flag is cleared only through
         * clearShowing.
         */
        private void play(File file, String name) {
            if (isShowing) {
                return;
            }
            isShowing = true;
            // The AnimView is looked up or inflated from its stub only once, set to a loop count
            // of 1, and given a VideoPlaybackListener; later calls reuse the cached view.
            if (giftView == null) {
                AnimView view = host.findViewById(R.id.anim_view);
                if (view == null) {
                    view = ((ViewStub) host.findViewById(R.id.stub_gift_view)).inflate()
                            .findViewById(R.id.anim_view);
                    view.setLoop(1);
                }
                giftView = view;
                view.setAnimListener(new VideoPlaybackListener(this));
            }
            final Activity activity = host;
            final View animView = giftView;
            try {
                // names of five '_' parts carry the size ratio and the vertical position
                final String[] parts = name.split("_");
                if (parts.length == 5) {
                    final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) animView.getLayoutParams();
                    if (parts[3].startsWith("t")) {
                        lp.gravity = Gravity.TOP;
                    } else if (parts[3].startsWith("b")) {
                        lp.gravity = Gravity.BOTTOM;
                    } else {
                        lp.gravity = Gravity.CENTER;
                    }
                    final Display display = activity.getWindowManager().getDefaultDisplay();
                    final Point point = new Point();
                    display.getSize(point);
                    final int width = point.x;
                    final int base = Integer.parseInt(parts[1]);
                    lp.height = width * Integer.parseInt(parts[2]) / base;
                    animView.setLayoutParams(lp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Playback starts even if the layout step failed, using whatever size and gravity the
            // view already had.
            giftView.startPlay(file);
        }

        static ArrayList getPendingGifts(GiftAnimator animator) {
            return animator.pendingGifts;
        }

        static Handler getHandler(GiftAnimator animator) {
            return animator.mainHandler;
        }

        /**
         * Resetting this flag is the only way play() accepts a new gift after one has started.
         */
        static void clearShowing(GiftAnimator animator) {
            animator.isShowing = false;
        }

        /**
         * Goes through play(), so it has no effect while a gift is still marked as showing.
         */
        static void showGiftFile(GiftAnimator animator, String name, File file) {
            animator.play(file, name);
        }
    }
}
