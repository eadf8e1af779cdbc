/*
 * Shows a chat room's profile in a dialog and sends each profile action on to the hosting
 * chat-room activity. onViewCreated reads the current room from ChatRoomManager into roomInfo and
 * fills the name, summary, announcement, avatar, level and flag. It then picks one of three
 * setups: editable for the room's own user or a speaker, read-only for country-prefixed rooms, and
 * read-only with a view-owner button for the rest. The static helpers take the fragment as their
 * first argument and read its chatActivity and roomInfo, so they depend on onViewCreated having
 * set both fields. Most helpers hand off to the activity, a new dialog or a background task, and
 * then dismiss this dialog.
 */
package app.chatroom.dialog;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.voice.chatroom.R;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.BkgTemplateActivity;
import com.dorraro.voice.ChatRoomManager;
import com.dorraro.voice.RoomEffectPreviewActivity;
import com.velbetro.sayhi.Config;

import animation.AppUtils;
import animation.CommonUtils;
import app.chatroom.BuddyEntry;
import app.chatroom.ChatRoomDetail;
import app.chatroom.ChatRoomInfo;
import app.chatroom.callback.AvatarImageLoader;
import app.chatroom.callback.ChatRoomUtils;
import app.provider.AdPurchaseHelper;
import chatroom.UpdateRoomPassword;
import app.util.DrawableUtils;
import platform.StoreCheck;

import java.util.ArrayList;

public class ChatRoomProfileFragment extends DialogFragment {
    public static final int DEFAULT_TAB = 0;
    /**
     * Both fields are set in onViewCreated and read by every static helper below.
     */
    private BaseChatRoomActivity chatActivity;
    private ChatRoomDetail roomInfo;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_chatroom_profile, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The cast requires the host to be a BaseChatRoomActivity and throws ClassCastException
        // for any other activity.
        chatActivity = (BaseChatRoomActivity) getActivity();

        ChatRoomManager manager = ChatRoomManager.getInstance(getActivity(), false);
        // The room is read once from the manager's LiveData value and not observed, so later room
        // changes do not refresh this dialog while it is open.
        roomInfo = (ChatRoomDetail) ChatRoomManager.getInstance(getActivity(), false).getRoomInfo().getValue();
        // The listener is bound to the view lifecycle owner, so it is removed when the dialog's
        // view is destroyed.
        getParentFragmentManager().setFragmentResultListener("up_result", getViewLifecycleOwner(),
                new CallbackAdapter(this));
        // The dialog spans the screen width minus 20dp and sizes its height to its content.
        getDialog().getWindow().setLayout(AppUtils.getScreenWidth(chatActivity) - CommonUtils.dpToPx(20, chatActivity),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent color makes the window background invisible, so only the layout's own
        // drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));


        TextView name = view.findViewById(R.id.tv_name);
        name.setText(roomInfo.name);
        TextView summary = view.findViewById(R.id.tv_status);
        // An empty summary falls back to the welcome string, and a missing resource falls back to
        // a literal so the field is never left blank.
        try {
            summary.setText(TextUtils.isEmpty(roomInfo.summary) ? chatActivity.getString(R.string.welcome_everyone) : roomInfo.summary);
        } catch (Resources.NotFoundException e) {
            summary.setText("Welcome everyone!");
        }

        TextView notice = view.findViewById(R.id.tv_announcement);
        // An empty announcement leaves the view's layout text in place; the read-only branches
        // below hide it instead.
        if (!TextUtils.isEmpty(roomInfo.announcement)) {
            notice.setText(roomInfo.announcement);
        }
        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
        AvatarImageLoader.loadAvatar(chatActivity, roomInfo.key,
                roomInfo.imageUrl, iv_avatar);
         TextView level = view.findViewById(R.id.tv_room_level);
         // The level label is derived from the room's expiry time and from whether its key carries
         // a country prefix.
         level.setText(ChatRoomInfo.getLabel(chatActivity, roomInfo.expireTime, ChatRoomUtils.isCountryPrefixed(roomInfo.key)));

        ImageView iv_room_country = view.findViewById(R.id.iv_room_country);

        // The flag is loaded only when a country code is present, otherwise the image keeps its
        // layout default.
        if (roomInfo.code != null) {
            AvatarImageLoader.loadFlag(chatActivity, iv_room_country, roomInfo.code);
        }
        view.findViewById(R.id.iv_close).setOnClickListener(new DialogClickListener(this, 0));
        // The room's own user and speakers get the edit icon and clickable fields; the avatar,
        // name, summary and announcement each get their own listener.
        if (ChatRoomUtils.isCurrentUserId(roomInfo.key) || manager.isSpeaker(ChatRoomUtils.currentUser)) {
            view.findViewById(R.id.iv_edit).setVisibility(View.VISIBLE);
            iv_avatar.setOnClickListener(new RoomProfileClickListener(this, 1));
            // View.setForeground is only available from API 23, so older devices get no selection
            // overlay on the avatar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                iv_avatar.setForeground(DrawableUtils.getDrawable(R.drawable.ch_bkg_lv_selected, chatActivity));
            }

            name.setOnClickListener(new DialogClickListener(this, 1));
            summary.setOnClickListener(new RoomProfileClickListener(this, 2));
            notice.setOnClickListener(new DialogClickListener(this, 2));
            // Speakers can edit the texts but lose the theme and password buttons; the click
            // listeners below are still set on the hidden buttons.
            if (manager.isSpeaker(ChatRoomUtils.currentUser)) {
                view.findViewById(R.id.bt_set_theme).setVisibility(View.GONE);
                view.findViewById(R.id.bt_set_password).setVisibility(View.GONE);
            }
            view.findViewById(R.id.bt_block_list).setOnClickListener(new DialogClickListener(this, 3));
            view.findViewById(R.id.bt_set_theme).setOnClickListener(new RoomProfileClickListener(this, 4));
            view.findViewById(R.id.bt_set_password).setOnClickListener(new RoomProfileClickListener(this, 0));
        } else if (ChatRoomUtils.isCountryPrefixed(roomInfo.key)) {
            name.setCompoundDrawables(null, null, null, null);
            summary.setCompoundDrawables(null, null, null, null);
            notice.setCompoundDrawables(null, null, null, null);
            if (TextUtils.isEmpty(roomInfo.announcement)) {
                view.findViewById(R.id.tv_room_announcement).setVisibility(View.GONE);
                notice.setVisibility(View.GONE);
            }
            view.findViewById(R.id.bt_block_list).setVisibility(View.GONE);
            view.findViewById(R.id.bt_set_theme).setVisibility(View.GONE);
            view.findViewById(R.id.bt_set_password).setVisibility(View.GONE);
        } else {
            name.setCompoundDrawables(null, null, null, null);
            summary.setCompoundDrawables(null, null, null, null);
            notice.setCompoundDrawables(null, null, null, null);
            if (TextUtils.isEmpty(roomInfo.announcement)) {
                view.findViewById(R.id.tv_room_announcement).setVisibility(View.GONE);
                notice.setVisibility(View.GONE);
            }
            // In other rooms the block-list button is reused as a view-owner button with its own
            // text and listener, while theme and password stay hidden.
            Button bt_block_list = view.findViewById(R.id.bt_block_list);
            bt_block_list.setText(R.string.ch_view_room_owner);
            bt_block_list.setOnClickListener(new RoomProfileClickListener(this, 3));
            view.findViewById(R.id.bt_set_theme).setVisibility(View.GONE);
            view.findViewById(R.id.bt_set_password).setVisibility(View.GONE);
        }
    }

    public static void pickRoomImage(ChatRoomProfileFragment frag) {
        if (StoreCheck.shouldOpenStore(frag.getContext())) {
            ((AdPurchaseHelper) ChatRoomUtils.getService()).openMarketInstall(frag.getActivity());
        } else {
            frag.chatActivity.permissionLauncher.launch("image/*");
            frag.dismiss();
        }
    }

    /**
     * The block list opens on the activity's fragment manager, so it is still showing after this
     * dialog is dismissed; the room key is passed as the "room" argument.
     */
    public static void showBlockListDialog(ChatRoomProfileFragment frag) {
        BaseChatRoomActivity activity = frag.chatActivity;
        String key = frag.roomInfo.key;
        BlockListDialog dialog = new BlockListDialog();
        Bundle args = new Bundle();
        args.putString("room", key);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), BlockListDialog.class.getSimpleName());
        frag.dismiss();
    }

    /**
     * Each of the three editor helpers asks the activity for its room editor with its own code (2,
     * 3 or 4) and then closes this dialog.
     */
    public static void editRoomName(ChatRoomProfileFragment frag) {
        frag.chatActivity.showRoomEditor(2);
        frag.dismiss();
    }

    public static void editRoomStatus(ChatRoomProfileFragment frag) {
        frag.chatActivity.showRoomEditor(3);
        frag.dismiss();
    }

    public static void editRoomAnnouncement(ChatRoomProfileFragment frag) {
        frag.chatActivity.showRoomEditor(4);
        frag.dismiss();
    }

    /**
     * builder.show() has to run first because both button listeners are handed the AlertDialog it
     * returns. This profile dialog is dismissed while the theme chooser stays open.
     */
    public static void showThemeChooser(ChatRoomProfileFragment frag) {
        RoomAlertBuilder builder = new RoomAlertBuilder(frag.chatActivity);
        builder.setMessage(R.string.ch_choose_theme);
        AlertDialog dialog = builder.show();
        builder.setThemeButton(new ViewClickListener(5, frag, dialog));
        builder.setCancelButton(R.string.ch_dynamic_theme, R.drawable.ch_bt_red,
                new ClickDispatcher(6, frag, dialog));
        frag.dismiss();
    }

    /**
     * Uses the roomInfo snapshot taken in onViewCreated. The current background JSON is passed
     * under "chrl.dt" only when it is non-empty, and the chooser dialog is dismissed in every
     * case.
     */
    public static void openBackgroundTemplate(ChatRoomProfileFragment frag, AlertDialog d) {
        String json = frag.roomInfo.background;
        Intent intent = new Intent(frag.chatActivity, BkgTemplateActivity.class);
        if (!TextUtils.isEmpty(json)) {
            intent.putExtra("chrl.dt", json);
        }
        frag.chatActivity.previewLauncher.launch(intent);
        frag.chatActivity.markRefresh();
        d.dismiss();
    }

    /**
     * Unlike openBackgroundTemplate, this re-reads the room from the activity's manager; a null
     * room shows a try-later toast instead of launching, and the chooser dialog closes either way.
     */
    public static void openEffectPreview(ChatRoomProfileFragment frag, AlertDialog d) {
        ChatRoomDetail room = (ChatRoomDetail) frag.chatActivity.getRoomManager()
                .getRoomInfo().getValue();
        if (room != null) {
            String json = room.background;
            Intent intent = new Intent(frag.chatActivity, RoomEffectPreviewActivity.class);
            if (!TextUtils.isEmpty(json)) {
                intent.putExtra("chrl.dt", json);
            }
            frag.chatActivity.previewLauncher.launch(intent);
            frag.chatActivity.markRefresh();
        } else {
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, frag.chatActivity);
        }
        d.dismiss();
    }

    /**
     * Acts only on code 0 with list data. The first id is looked up in the buddy cache, so ids
     * must hold at least one entry. A cache miss does nothing, and a hit is handed to the UI
     * thread.
     */
    public static void onRoomOwnerLoaded(ChatRoomProfileFragment frag, final ArrayList<String> ids, int actionCode, Object data) {
        if (actionCode == 0 && data instanceof ArrayList<?>) {
            BuddyEntry owner = ChatRoomUtils.getCachedBuddy(ids.get(0));
            if (owner != null) {
                frag.chatActivity.runOnUiThread(new DispatchRunnable(frag, owner, 0));
            }
        }
    }

    /**
     * Runs on the UI thread. Code 0 shows a set or disabled toast and records the locked state for
     * the room in the manager; any other code shows a send-failed toast.
     */
    public static void onPasswordResult(ChatRoomProfileFragment frag, boolean enablePassword, int actionCode) {
        frag.chatActivity.runOnUiThread(() -> {
            if (actionCode == 0) {
                AppUtils.showShortToastResOnUiThread(enablePassword ? R.string.password_set : R.string.password_disabled, frag.chatActivity);
                frag.chatActivity.getRoomManager().setLocked(frag.roomInfo.key, enablePassword);
            } else {
                AppUtils.showShortToastResOnUiThread(R.string.send_failed, frag.chatActivity);
            }
        });
    }

    /**
     * Only logged-in users get the password prompt and this dialog closes. Everyone else gets a
     * refresh mark, a VIP-only toast and the VIP dialog, and this dialog stays open.
     */
    public static void onSetPasswordClicked(ChatRoomProfileFragment frag) {
        if (((AdPurchaseHelper) ChatRoomUtils.getService()).isLoggedIn()) {
            String hint = frag.chatActivity.getString(R.string.group_news_remove);
            DialogUtils.showPasswordInput(frag.chatActivity,
                    frag.chatActivity.getString(R.string.set_password),
                    hint,
                    new ApiCallback(frag, 1));
            frag.dismiss();
        } else {
            frag.chatActivity.markRefresh();
            AppUtils.showShortToastResOnUiThread(R.string.vip_only, frag.chatActivity);
            ((AdPurchaseHelper) ChatRoomUtils.getService()).showVipDialog(frag.chatActivity);
        }
    }

    public static void showMemberInfo(ChatRoomProfileFragment frag, BuddyEntry entry) {
        UserProfileDialog.showProfile(frag.chatActivity.getSupportFragmentManager(), entry);
    }

    /**
     * The owner lookup sends a one-element list holding the room key, so the owner's id is the
     * room key itself.
     */
    public static void showRoomOwner(ChatRoomProfileFragment frag) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(frag.roomInfo.key);
        ChatRoomUtils.getBuddies(ids, new DispatchCallback(3, frag, ids));
    }

    /**
     * Only codes 0 and -2 are acted on; -1 and all other codes are ignored. A non-empty password
     * is MD5-hashed and sent with locking on. An empty one, such as the "" that
     * NegativeClickListener passes with -2, is sent as-is with locking off.
     */
    public static void setRoomPassword(ChatRoomProfileFragment frag, int i, Object object) {
        if (i == 0 || i == -2) {
            String password = (String) object;
            boolean b;
            if (!TextUtils.isEmpty(password)) {
                password = CommonUtils.md5Hex(password);
                b = true;
            } else {
                b = false;
            }
            BaseChatRoomActivity activity = frag.chatActivity;
            String key = frag.roomInfo.key;
            ResultForwarder callback = new ResultForwarder(frag, b);
            // Without a network the callback gets code 19235 at once and no task is queued on the
            // executor.
            if (!AppUtils.isNetworkAvailable(activity)) {
                callback.onResult(19235, null);
            } else {
                Config.executor.execute(new UpdateRoomPassword(1, callback, key, password));
            }
        }
    }
}
