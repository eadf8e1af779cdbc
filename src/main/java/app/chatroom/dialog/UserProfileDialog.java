/*
 * Shows a user's profile card inside a chat room. Name and avatar appear at once from the launch
 * arguments, while experience, gold and the user's own room follow when the info request returns.
 * onCreate reads the argument array and starts that request. Results reach profileLiveData through
 * onUserInfoLoaded, and its observer calls bindProfile. A viewer who passes the checks in
 * onViewCreated also gets a block toggle whose label follows the room's member list. The static
 * helpers take the dialog as their first argument and are called by small listener and callback
 * classes that hold the views they need.
 */
package app.chatroom.dialog;

import animation.AppUtils;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.voice.chatroom.R;

import app.chatroom.callback.CipherKey;
import app.chatroom.callback.AvatarImageLoader;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.BuddyEntry;
import app.chatroom.ChatRoomInfo;
import app.chatroom.UserInfo;
import app.provider.AdPurchaseHelper;
import app.provider.TrackingCallback;
import chatroom.BlockRequest;
import chatroom.RoomInfoRequest;
import util.ImageLoadOptions;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.ChatRoomManager;

public class UserProfileDialog extends DialogFragment {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Holds the latest load result as a code and info pair, with null info on failure. Callbacks
     * post it, the view observes it, and enterRoom reads it directly.
     */
    private final androidx.lifecycle.MutableLiveData<Pair<Integer, UserInfo>> profileLiveData = new androidx.lifecycle.MutableLiveData<>();
    private String[] userInfo;                 // uid[0], avatar[1], name[2], gender[3]

    public static void showProfile(FragmentManager fm, BuddyEntry buddy) {
        // A null buddy or empty key shows nothing. The four strings follow the userInfo layout,
        // and the kind is stored as text that is later parsed with Integer.parseInt.
        if (buddy == null || TextUtils.isEmpty(buddy.getKey())) {
            return;
        }
        String[] u = new String[]{buddy.getKey(), buddy.getNote(), buddy.getName(), String.valueOf(buddy.getKind())};
        // Once the fragment manager has saved its state, showing would throw, so the call does
        // nothing instead.
        if(fm.isStateSaved())return;
        UserProfileDialog profileDialog = new UserProfileDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray("u", u);
        profileDialog.setArguments(bundle);
        profileDialog.show(fm, UserProfileDialog.class.getSimpleName());
    }

    public static void refreshBlockButton(UserProfileDialog dialog, Button button, String roomId) {
        // Presence of this uid in the room's member list counts as blocked, which shows the
        // unblock label.
        setBlockButtonState(button, ChatRoomUtils.hasMember(roomId, dialog.userInfo[0]));
    }

    public static void openProfile(UserProfileDialog dialog) {
        // Opening one's own profile shows only a toast.
        if (ChatRoomUtils.isCurrentUserId(dialog.userInfo[0])) {
            AppUtils.showToast(R.string.this_is_yourself, dialog.getActivity());
        } else {
            // Minimizing is only tried when the host is a BaseChatRoomActivity. In any other host
            // the profile opens without it. Finishing the room screen keeps the room joined, and
            // its floating window comes back (see BaseChatRoomActivity.onDestroy).
            if (ChatRoomUtils.matchesHostPrefix(dialog.userInfo[0]) && dialog.getActivity() instanceof BaseChatRoomActivity) {
                ((BaseChatRoomActivity) dialog.getActivity()).finish();
            }
            // The bridge must be an AdPurchaseHelper, or the cast below throws ClassCastException.
            CipherKey bridge = ChatRoomUtils.getService();
            FragmentActivity activity = dialog.getActivity();
            String uid = dialog.userInfo[0];
            ((AdPurchaseHelper) bridge).openExternalLink(activity, uid);
        }
    }

    private static void setBlockButtonState(Button button, boolean blocked) {
        // This is the one place that makes the button visible again after toggleBlock hid it.
        button.setText(blocked ? R.string.ch_unblock_in_room : R.string.ch_block_in_room);
        button.setVisibility(View.VISIBLE);
    }

    public static void onBlockStateChanged(UserProfileDialog dialog, Button button, String roomId, int code,
            FragmentActivity activity) {
        setBlockButtonState(button, ChatRoomUtils.hasMember(roomId, dialog.userInfo[0]));
        // The label is refreshed from the member list even on failure, so it matches the list's
        // actual state. Any nonzero code also shows a toast.
        if (code != 0) {
            AppUtils.showToast(R.string.error_try_later, activity);
        }
    }

    public static void enterRoom(UserProfileDialog dialog) {
        // Entering a room needs loaded info with a room summary. Before the load finishes, or when
        // the user has no room, the click does nothing.
        Pair<Integer, UserInfo> result = dialog.profileLiveData.getValue();
        if (result != null) {
            UserInfo info = result.second;
            if (info != null) {
                UserInfo.RoomSummary room = info.badge;
                if (room != null) {
                    DialogUtils.showSimpleDialog(dialog.getActivity(), dialog.getString(R.string.enter_room),
                            dialog.getString(R.string.ok), new ActionClickListener(1, dialog, room));
                }
            }
        }
    }

    public static void toggleBlock(UserProfileDialog dialog, Button button, String roomId, ChatRoomManager crm) {
        // One listener serves both directions. A listed member is unblocked through BlockRequest
        // with false, and anyone else is blocked through the room manager.
        DispatchListener callback = new DispatchListener(dialog, button, roomId, 0);
        if (ChatRoomUtils.hasMember(roomId, dialog.userInfo[0])) {
            BlockRequest.blockUser(dialog.getActivity(), roomId, dialog.userInfo[0], false, callback);
        } else {
            crm.blockUser(callback, dialog.userInfo[0]);
        }
        // Hiding the button stops repeat taps while the request runs.
        button.setVisibility(View.GONE);
    }

    /**
     * Only code 0 with a UserInfo payload publishes data. Every other outcome publishes the code
     * with null info, and bindProfile reads that code.
     */
    public static void onUserInfoLoaded(UserProfileDialog dialog, int code, Object data) {
        if (code == 0) {
            if (data instanceof UserInfo) {
                dialog.profileLiveData.postValue(new Pair<>(0, (UserInfo) data));
                return;
            }
        }
        dialog.profileLiveData.postValue(new Pair<>(code, null));
    }

    public static void bindProfile(UserProfileDialog dialog, TextView exp, TextView gold, View roomInfoLayout,
            TextView roomName, TextView hisChatroom, View root, ImageView roomImage, Pair result) {
        Object value = result.second;
        // Null info means the load failed. Only code 413 gets a message, and other failures leave
        // just the name and avatar shown.
        if (value != null) {
            UserInfo info = (UserInfo) value;
            exp.setText(ImageLoadOptions.newBuilder("EXP ").append(info.expireTime).toString());
            gold.setText(String.valueOf(info.gold));
            if (info.badge != null) {
                roomInfoLayout.setVisibility(View.VISIBLE);
                roomName.setText(info.badge.name);
                hisChatroom.setVisibility(View.VISIBLE);
                // Kind text "0" picks the "his" label and any other number picks "her".
                // Non-numeric text throws NumberFormatException.
                hisChatroom.setText(Integer.parseInt(dialog.userInfo[3]) == 0
                        ? R.string.ch_his_chatroom : R.string.ch_her_chatroom);
                TextView level = (TextView) root.findViewById(R.id.iv_level);
                UserInfo.RoomSummary room = info.badge;
                level.setText(ChatRoomInfo.getLabel(dialog.getContext(), room.expireTime,
                        ChatRoomUtils.isCountryPrefixed(room.key)));
                // The same room image goes into two views: the roomImage passed in and
                // iv_room_avatar under root.
                AvatarImageLoader.loadAvatar(dialog.getActivity(), room.key, info.badge.imageUrl, roomImage);
                room = info.badge;
                AvatarImageLoader.loadAvatar(dialog.getContext(), room.key, room.imageUrl,
                        (ImageView) root.findViewById(R.id.iv_room_avatar));
                ((AnimationDrawable) ((ImageView) root.findViewById(R.id.iv_voice_playing)).getDrawable()).start();
                ((TextView) root.findViewById(R.id.tv_number)).setText(String.valueOf(info.badge.userCount));
            }
        } else if (((Integer) result.first).intValue() == 413) {
            AppUtils.showToast(R.string.account_banned, dialog.getActivity());
        }
    }

    public static void openReport(UserProfileDialog dialog) {
        // The report dialog is built with the activity and the viewed uid.
        new ReportAbuseDialog(dialog.getActivity(), dialog.userInfo[0]).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_chatroom_user_profile, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog must be created through showProfile. Without the "u" array, userInfo is null and
        // the next line throws.
        userInfo = getArguments().getStringArray("u");
        // The request starts before the view exists. Because profileLiveData keeps its last value,
        // a result posted early still reaches the observer registered in onViewCreated.
        RoomInfoRequest.loadInfo(getContext(), new ApiCallback(this, 2), userInfo[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, after the dialog window exists, so the card spans the full width and
        // its height fits the content.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent decor background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        view.findViewById(R.id.iv_close).setOnClickListener(new ClickRouter(this, 0));

        TextView name = view.findViewById(R.id.tv_name);
        name.setText(userInfo[2]);

        ImageView avatar = view.findViewById(R.id.iv_avatar);
        // The avatar URL is built from the parsed kind, the uid and the avatar field, and the
        // image is cropped to a circle.
        com.bumptech.glide.Glide.with(this)
                .load(ChatRoomUtils.buildIconUrl(Integer.parseInt(userInfo[3]), userInfo[0], userInfo[1])).circleCrop().into(avatar);

        // user profile
        TextView exp = view.findViewById(R.id.tv_exp);
        TextView gold = view.findViewById(R.id.tv_gold);
        TextView hisChatroom = view.findViewById(R.id.tv_his_room);

        View roomInfoLayout = view.findViewById(R.id.room_info);
        ImageView roomAvatar = view.findViewById(R.id.iv);
        TextView roomName = view.findViewById(R.id.tv_room_name);
        // Tied to the view lifecycle, so the observer stops when the view is destroyed and gets
        // the latest value when a new view is created.
        profileLiveData.observe(getViewLifecycleOwner(), new ObserverAdapter(this, exp, gold, roomInfoLayout, roomName, hisChatroom, view, roomAvatar));
        roomInfoLayout.setOnClickListener(new ClickRouter(this, 1));

        // 管理员功能
        {
            ChatRoomManager crm = ChatRoomManager.getInstance(getContext(), false);

            Button blockButton = view.findViewById(R.id.bt_block);
            final String roomId = crm.getCurrentRoomId();
            // The toggle appears only when the viewer is a speaker or matches the room id, and the
            // shown user is not a speaker, not the viewer and not the room id itself.
            if ((crm.isSpeaker(ChatRoomUtils.currentUser) || ChatRoomUtils.matchesCurrentUser(roomId))
                    && !crm.isSpeaker(userInfo[0])
                    && !ChatRoomUtils.isCurrentUserId(userInfo[0])
                    && !TextUtils.equals(roomId, userInfo[0])) {
                final View.OnClickListener blockListener = new ConfirmClickListener(this, blockButton, roomId, crm);
                blockButton.setOnClickListener(blockListener);

                // With no cached member list, members are fetched and the label is left for later.
                // With a cached list, the label is set at once.
                if (ChatRoomUtils.getGroupMembers(roomId) == null) {
                    ChatRoomUtils.fetchMembers(getActivity(), roomId, false, new TrackingCallback(1));
                } else {
                    setBlockButtonState(blockButton, ChatRoomUtils.hasMember(roomId, userInfo[0]));
                }
                // The name LiveData observer gets the dialog, button and room id, so it can update
                // the label as the data changes.
                ChatRoomUtils.getNameLiveData().observe(getViewLifecycleOwner()
                        , new StringObserver(this, blockButton, roomId));
            }
            Button view2 = view.findViewById(R.id.bt_view);
            // The view button appears only for uids with a recognized prefix.
            if (ChatRoomUtils.hasKnownPrefix(userInfo[0])) {
                view2.setVisibility(View.VISIBLE);
                view2.setOnClickListener(new ClickRouter(this, 2));
            }
            // One's own profile shows gift history, and anyone else's shows the report button.
            if (ChatRoomUtils.isCurrentUserId(userInfo[0])) {
                View viewHistory = view.findViewById(R.id.bt_gift_history);
                viewHistory.setVisibility(View.VISIBLE);
                viewHistory.setOnClickListener(new ActionClickListener3(this, 5));
            } else {
                View viewHistory = view.findViewById(R.id.bt_report);
                viewHistory.setVisibility(View.VISIBLE);
                viewHistory.setOnClickListener(new ClickRouter(this, 3));

            }
        }
    }
}
