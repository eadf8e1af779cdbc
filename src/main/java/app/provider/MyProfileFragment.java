/*
 * Drives the profile screen's views and the avatar-change flow through the Activity Result API.
 * onCreate registers five launchers and takes the room LiveData from the host activity.
 * onViewCreated binds views, attaches listener objects tagged with kind numbers, and observes that
 * LiveData through RoomInfoObserver. Static methods take the fragment as an argument and carry
 * each avatar step: camera permission, capture or pick, crop, and an ImageTask on Config.executor.
 * Points and ID text are refreshed on resume, on EventBus messages while started, and after login
 * through a ChatSession callback.
 */
package app.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.account.AccountUtils;
import app.image.ImageTask;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.chatroom.UserInfo;
import app.chatroom.callback.CipherKey;
import app.chatroom.callback.ChatRoomUtils;

import animation.AppUtils;
import animation.MainHandler;
import animation.ShareUtils;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.ImageRequestManager;
import com.velbetro.sayhi.crop.CropImageActivity;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the user's own profile: avatar, points, name, ID and room.
 */
public class MyProfileFragment extends Fragment {
    public static final int DEFAULT_FLAG = 0;

    /**
     * View references stay null until onViewCreated assigns them. updateIdText checks idView for
     * that case.
     */
    private ImageView avatarView;
    private TextView pointsView;
    private TextView nameView;
    private TextView idView;
    /**
     * Room info held by the host activity. It is set in onCreate, so it is ready before
     * onViewCreated observes it and before onRoomClick reads it.
     */
    private LiveData roomLiveData;

    /**
     * The Activity Result API requires these launchers to be registered in onCreate, before the
     * fragment starts. The static flow methods only call launch on them.
     */
    private ActivityResultLauncher<String> pickImageLauncher;
    private ActivityResultLauncher<Uri> takePhotoLauncher;
    private ActivityResultLauncher<String> cameraPermissionLauncher;
    private ActivityResultLauncher<Intent> cropLauncher;
    private ActivityResultLauncher<String> settingsLauncher;

    /**
     * Delivered on the main thread, and only between onStart and onStop while the fragment is
     * registered. Value 2 writes the bare count with no P suffix and leaves the VIP icon alone.
     * Value 88 runs the full updatePointsView, and other values do nothing. Any exception is
     * printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainHandler holder) {
        try {
            switch (holder.value) {
                case 2:
                    pointsView.setText(String.valueOf(ChatHelper.pendingCount));
                    break;
                case 88:
                    updatePointsView();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The TakePicture contract reports whether the camera saved to the URI it was given. The same
     * "avatar" share URI is rebuilt here, so ImageTask kind 2 reads the captured file.
     */
    public static void onPhotoCaptureResult(MyProfileFragment fragment, Boolean result) {
        if (result) {//Photo Taken
            Uri newImage = ShareUtils.getShareUri(fragment.getContext(), "avatar");
            Context context = fragment.getContext();
            Config.executor.execute(new ImageTask(fragment, context, newImage, 2));
        }
    }

    /**
     * Only the first file is shown, so images must hold at least one entry. getView is null once
     * the view is destroyed, and in that case the load is skipped.
     */
    public static void onFilesPicked(MyProfileFragment fragment, File[] images) {
        if (fragment.getView() != null) {
            ((ImageRequestManager) Glide.with(fragment)).load(images[0]).into(fragment.avatarView);
        }
    }

    /**
     * If no UserInfo has been loaded yet, a retry toast is shown. Otherwise openMyRoom gets true
     * when the user has no room summary (badge is null). RoomInfoObserver uses the same test to
     * show the default room.
     */
    public static void onRoomClick(MyProfileFragment fragment) {
        UserInfo userInfo = (UserInfo) fragment.roomLiveData.getValue();
        if (userInfo == null) {
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, fragment.getActivity());
        } else {
            ((RmChatRoomListActivity) fragment.getActivity()).openMyRoom(userInfo.badge == null);
        }
    }

    /**
     * Opens CropImageActivity for the given image.
     */
    public static void startCrop(MyProfileFragment fragment, final File image, FragmentActivity activity) {
        // A null file shows a retry toast instead of launching the crop screen.
        if (null == image) {
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, activity);
            return;
        }
        try {
            Intent i = new Intent(activity, CropImageActivity.class);
            // The crop screen receives the canonical path and a scale flag. If resolving the path
            // throws IOException, the trace is printed and nothing is launched.
            i.putExtra("image-path", image.getCanonicalPath());
            i.putExtra("scale", true);
            fragment.cropLauncher.launch(i);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void openSettingsScreen(MyProfileFragment fragment) {
        // ProfileSettingsContract builds its intent from the context alone, so the empty string is
        // never read.
        fragment.settingsLauncher.launch("");
    }

    /**
     * A denied permission does nothing, so the user must pick the photo option again.
     */
    public static void onPhotoPermissionGranted(MyProfileFragment fragment, Boolean granted) {
        if (granted) {
            fragment.takePhotoLauncher.launch(ShareUtils.getShareUri(fragment.getContext(), "avatar"));
        }
    }

    /**
     * Handles the avatar menu: 0 takes a photo, 1 picks an image.
     */
    public static void onAvatarOptionSelected(MyProfileFragment fragment, int which) {
        // Restricted accounts go to the service's handleRestricted whatever the value of which. A
        // which other than 0 or 1 does nothing.
        if (AccountUtils.isRestricted(fragment.getContext())) {
            CipherKey delegate = ChatRoomUtils.getService();
            FragmentActivity activity = fragment.getActivity();
            ((AdPurchaseHelper) delegate).handleRestricted(activity);
        } else if (which == 0) {
            // 0 is PackageManager.PERMISSION_GRANTED. When it is not granted,
            // onPhotoPermissionGranted opens the camera after a grant.
            if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.getContext(), "android.permission.CAMERA") == 0) {
                fragment.takePhotoLauncher.launch(ShareUtils.getShareUri(fragment.getContext(), "avatar"));
            } else {
                fragment.cameraPermissionLauncher.launch("android.permission.CAMERA");
            }
        } else if (which == 1) {
            fragment.pickImageLauncher.launch("image/*");
        }
    }

    public static void refreshRoomIfLoggedIn(MyProfileFragment fragment) {
        if (ChatSession.isLoggedIn()) {
            // Posting to the main looper lets a caller on any thread trigger the refresh while the
            // view updates still run on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                fragment.updatePointsView();
                fragment.updateIdText();
            });
        }
    }

    /**
     * Hands the picked image to a background task.
     */
    public static void saveAvatar(MyProfileFragment fragment, Uri uri) {
        // A null Uri, as GetContent returns when the pick is cancelled, is ignored. Otherwise
        // ImageTask kind 2 processes the Uri off the main thread, the same kind used for a
        // captured photo.
        if (null != uri) {
            Context context = fragment.getContext();
            Config.executor.execute(new ImageTask(fragment, context, uri, 2));
        }
    }

    // for result of crop
    public static void onCropResult(MyProfileFragment fragment, ActivityResult result) {
        // -1 is Activity.RESULT_OK, and the whole ActivityResult then goes to ImageTask kind 1.
        // Result code 19522 relaunches the crop screen with the returned extras, and any other
        // code, such as a cancel, is ignored.
        if (result.getResultCode() == -1) {
            FragmentActivity activity = fragment.getActivity();
            Config.executor.execute(new ImageTask(fragment, activity, result, 1));
        } else if (result.getResultCode() == 19522) {
            // crop again with the returned extras
            Intent intent = new Intent(fragment.getActivity(), CropImageActivity.class);
            intent.putExtras(result.getData());
            fragment.cropLauncher.launch(intent);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }


    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Each launcher gets its own handler object bound to this fragment: ResultHandler kinds 0,
        // 1 and 2, and PermissionResultHandler kinds 0 and 1.
        cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this, 0));
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new PermissionResultHandler(this, 0));
        takePhotoLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ResultHandler(this, 1));
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultHandler(this, 1));
        settingsLauncher = registerForActivityResult(new ProfileSettingsContract(), new ResultHandler(this, 2));

        // The host must be an RmChatRoomListActivity, or this cast throws ClassCastException.
        RmChatRoomListActivity activity = (RmChatRoomListActivity) getActivity();
        roomLiveData = activity.getRoomListData();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps onMessageEvent limited to the started
        // state. EventBus throws if a subscriber registers twice, and this pairing avoids that.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        avatarView = view.findViewById(R.id.iv_avatar);
        // 调整ImageView的像素,使得头像是个正方形
        int[] sizes = ShareUtils.getScreenSize(getActivity());
        // Using the shorter screen side keeps the square inside the screen in either orientation;
        // for example, a 1080×2340 screen gives a 1080×1080 avatar.
        int width = Math.min(sizes[0], sizes[1]);
        ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        avatarView.setLayoutParams(layoutParams);
        // In this layout, ClickActions kinds 0 to 6 are each attached to one clickable area, and
        // PurchaseClickListener kinds 0 and 1 cover the points and VIP buttons.
        avatarView.setOnClickListener(new ClickActions(this, 0));

        pointsView = view.findViewById(R.id.tv_points);
        view.findViewById(R.id.bt_points).setOnClickListener(new PurchaseClickListener(this, 0));

        nameView = view.findViewById(R.id.tv_name);
        // An empty or null nickname shows the blank-field hint instead.
        if (!TextUtils.isEmpty(ChatSession.nickname)) {
            nameView.setText(ChatSession.nickname);
        } else {
            nameView.setText(R.string.profile_blank_field_hint);
        }

        TextView idTextView = view.findViewById(R.id.tv_id);
        view.findViewById(R.id.layout_tv_id).setOnClickListener(new ClickActions(this, 1));
        idView = idTextView;
        updateIdText();

        final View roomListContainer = view.findViewById(R.id.layout_my_name);
        // Unlike the other listeners, ViewClickListener takes the kind first and also receives the
        // root view.
        roomListContainer.setOnClickListener(new ViewClickListener(1, this, view));

        view.findViewById(R.id.bt_gifts).setOnClickListener(new ClickActions(this, 2));
        view.findViewById(R.id.bt_received_gifts).setOnClickListener(new ClickActions(this, 5));
        view.findViewById(R.id.bt_stickers).setOnClickListener(new ClickActions(this, 6));
        view.findViewById(R.id.bt_vip).setOnClickListener(new PurchaseClickListener(this, 1));
        view.findViewById(R.id.bt_settings).setOnClickListener(new ClickActions(this, 4));

        String avatarUrl;
        try {
            avatarUrl = ChatSession.imageUrl;
        } catch (Exception e) {
            avatarUrl = "";
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageResource(R.mipmap.avatar_unknown_default);
        } else {
            StringBuilder urlSB = new StringBuilder();
            // The stored image value is appended to Config.cdnCrHost to form the URL. An empty or
            // null value shows the default avatar and skips Glide.
            urlSB.append(Config.cdnCrHost);
            urlSB.append(avatarUrl);
            avatarUrl = urlSB.toString();
            ((ImageRequestManager) Glide.with(this))
                    .load(avatarUrl)
                    .placeholder(R.mipmap.avatar_unknown_default)
                    .into(avatarView);
        }

        //-----------------
        final View roomMe = view.findViewById(R.id.room_me);
        roomMe.setBackgroundColor(Color.TRANSPARENT);
        final ImageView myIcon = roomMe.findViewById(R.id.my_avatar);
        final TextView myName = roomMe.findViewById(R.id.tv_my_name);
        final TextView myLevel = roomMe.findViewById(R.id.tv_my_level);
        myLevel.setBackground(null);
        final ImageView country = roomMe.findViewById(R.id.iv_my_country);
        final TextView summary = roomMe.findViewById(R.id.tv_status);
        final TextView populate = roomMe.findViewById(R.id.tv_my_number);
        // findViewById matches the view itself first, so this returns roomMe, and the ClickActions
        // kind 3 listener covers the whole room row.
        final ViewGroup layoutMyRoom = roomMe.findViewById(R.id.room_me);
        layoutMyRoom.setOnClickListener(new ClickActions(this, 3));
        final ImageView wave = roomMe.findViewById(R.id.iv_my_wave);

        // update the information based on changes of LiveData
        roomLiveData.observe(getViewLifecycleOwner(), new RoomInfoObserver(
                this, myName, myLevel, country, summary, myIcon, populate, wave));

    }

    /**
     * Updates the ID text view.
     */
    private void updateIdText() {
        // Returns early before onViewCreated has bound idView.
        if (idView == null) {
            return;
        }

        // When logged out, the text and icon are cleared. When logged in,
        // ChatSession.statusMessage is shown, or, if it is empty, the blank-field hint with a
        // right arrow at the end.
        if (!ChatSession.isLoggedIn()) {
            idView.setText("");
            idView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (!TextUtils.isEmpty(ChatSession.statusMessage)) {
                idView.setText(ChatSession.statusMessage);
                idView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                idView.setText(R.string.profile_blank_field_hint);
                idView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
            }
        }
    }

    /**
     * Updates the points view and the VIP badge next to the name.
     */
    private void updatePointsView() {
        try {
            // The count gets a P suffix, so 120 becomes "120P". Passing 0 as the end drawable
            // removes the diamond for users who are not VIP, and errors are printed rather than
            // thrown.
            pointsView.setText(ChatHelper.pendingCount + "P");
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ChatHelper.isVip(getActivity()) ? R.drawable.z_diamond_normal_small : 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When not logged in, the refresh is deferred to a callback registered with ChatSession.
        // refreshRoomIfLoggedIn checks the login state again before updating.
        if (ChatSession.isLoggedIn()) {
            updatePointsView();
            updateIdText();
        } else {
            ChatSession.addCallback(new PendingAction(this, 0));
        }
    }

}
