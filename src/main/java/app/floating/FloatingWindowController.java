/*
 * Shows a shared floating chat-room bubble over other activities while a room is active, driven by
 * application activity lifecycle callbacks. install registers one process-wide controller. On each
 * resume outside BaseChatRoomActivity it checks ChatRoomManager for a current room id; with a room
 * it attaches the bubble to that activity and feeds room details into updateInfo, and without one
 * it unregisters itself. Pause either detaches the bubble or performs a click on its mask view.
 * openChatRoom and dismiss act on the activity held in activityRef.
 */
package app.floating;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.voice.chatroom.R;

import app.net.AppConfig;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.ChatRoomManager;
import com.velbetro.sayhi.TrackingInstant;

import java.lang.ref.WeakReference;

import app.ui.listeners.ClickHandler;

import app.provider.ActionClickListener;
import app.provider.AdPurchaseHelper;

import app.chatroom.ChatRoomDetail;

import app.chatroom.callback.AvatarImageLoader;
import app.chatroom.callback.ChatRoomUtils;

public final class FloatingWindowController implements Application.ActivityLifecycleCallbacks {


    private final Application application;
    private final FloatingWindowManager floatingManager;

    /**
     * Weak so the last resumed activity can still be garbage-collected; openChatRoom and dismiss
     * do nothing once it is cleared or collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Runs once per process, because install creates INSTANCE only when it is null.
     */
    public FloatingWindowController(Application application) {
        this.application = application;
        floatingManager = FloatingWindowManager.getInstance(application);
        // Layout and icon ids must be set before show, which builds the view from them; with the
        // layout id still 0, inflation would fail.
        floatingManager.useDefaultLayout();
        floatingManager.useDefaultIcon();
        floatingManager.show();

        // The floating view and its mask child each get a click listener built around this
        // controller.
        floatingManager.getFloatingView().setOnClickListener(new ClickHandler(this,2));
        floatingManager.getFloatingView().findViewById(android.R.id.mask).setOnClickListener(new ActionClickListener(this,4));
        ((AnimationDrawable) ((ImageView)floatingManager.getFloatingView().findViewById(R.id.iv_voice_playing_1)).getDrawable()).start();
        ((AnimationDrawable) ((ImageView)floatingManager.getFloatingView().findViewById(R.id.iv_voice_playing_2)).getDrawable()).start();
    }

    /**
     * Never reset by uninstall, so later install calls reuse this controller and the Application
     * it was first built with.
     */
    private static FloatingWindowController INSTANCE;

    public static void install(Application application) {
        try {
            // Unregistering first keeps a repeated install from registering the same callback
            // twice; any failure is printed and swallowed.
            uninstall();
            if(INSTANCE==null){
                INSTANCE = new FloatingWindowController(application);
            }
            application.registerActivityLifecycleCallbacks(INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uninstall() {
        try {
            final FloatingWindowController controller= INSTANCE;
            if (controller != null) {
                controller.application.unregisterActivityLifecycleCallbacks(controller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onActivityPaused(Activity activity) {
        // The bubble is detached only with a non-empty session token while TrackingInstant is not
        // initialized; otherwise the mask's click listener is triggered instead.
        if(!TextUtils.isEmpty(AppConfig.sessionToken) && !TrackingInstant.initialized){
            floatingManager.detach(activity);
            // Clears the reference only if it still points at the paused activity, so a newer
            // attachment is kept.
            if (activityRef != null && activityRef.get() == activity) {
                activityRef = null;
            }
        }else{
            floatingManager.getFloatingView().findViewById(android.R.id.mask).performClick();
        }
    }

    /**
     * 根据房间id来判断
     *
     * @param activity activity
     */
    @Override
    public final void onActivityResumed(Activity activity) {
        boolean inRoom;
        // The room screen itself never shows the bubble, and callbacks stay registered there.
        if (activity instanceof BaseChatRoomActivity) {
            inRoom = false;
        } else {
            // An empty or null room id means no active room.
            inRoom = !TextUtils.isEmpty(ChatRoomManager.getInstance(activity, false).getCurrentRoomId());
            if (!inRoom) {
                // After this no further callbacks arrive until install is called again.
                application.unregisterActivityLifecycleCallbacks(this);//不在房间中就取消注册监听
                activityRef = null;
            }
        }
        if (inRoom) {
            floatingManager.attach(activity);
            activityRef = new WeakReference<>(activity);

            FloatingInfoObserver observer = new FloatingInfoObserver(this, activity);
            // An AppCompatActivity observes the room info for its own lifecycle, so updates stop
            // with it; any other activity receives one snapshot of the current value.
            if (activity instanceof AppCompatActivity) {
                ChatRoomManager.getInstance(application, false).getRoomInfo().observe((AppCompatActivity) activity,
                        observer);
            } else {
                observer.onChanged((ChatRoomDetail) ChatRoomManager.getInstance(application, false).getRoomInfo().getValue());
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }


    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    /**
     * Refreshes the bubble's title and icon from the room detail; a null detail leaves them
     * unchanged.
     */
    public static void updateInfo(FloatingWindowController controller, Activity activity, ChatRoomDetail detail) {
        if (detail == null) {
            return;
        }
        final ImageView iconView = (ImageView) controller.floatingManager.getFloatingView().findViewById(R.id.floating_icon);
        final TextView titleView = controller.floatingManager.getFloatingView().findViewById(R.id.floating_title);
        // A null or empty room name shows an empty title.
        titleView.setText(TextUtils.isEmpty(detail.name) ? "" : detail.name);
        AvatarImageLoader.loadAvatar(activity.getApplicationContext(), detail.key, detail.imageUrl, iconView);

    }

    /**
     * Opens the room from the activity the bubble is attached to, if it still exists.
     */
    public static void openChatRoom(FloatingWindowController controller) {
        if (controller.activityRef != null) {
            final Activity activity = controller.activityRef.get();

            if (activity != null) {
                ((AdPurchaseHelper) ChatRoomUtils.getService()).openRoom(activity, null, "", false, false);
            }

        }
    }

    /**
     * Ends the room session: clears room state, stops lifecycle tracking and removes the bubble,
     * so it stays hidden until install runs again; without a live activity nothing happens.
     */
    public static void dismiss(FloatingWindowController controller) {
        if (controller.activityRef != null) {
            final Activity activity = controller.activityRef.get();

            if (activity != null) {
                ChatRoomManager.getInstance(activity, false).clearRoomState();
                controller.application.unregisterActivityLifecycleCallbacks(controller);

                controller.floatingManager.detach(activity);
                controller.activityRef = null;
            }

        }
    }
}
