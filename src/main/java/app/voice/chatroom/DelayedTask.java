/*
 * Bundles several deferred UI actions into one Runnable, picked by kind when it runs. It can
 * reveal the login intro, report result 3 to RmChatActivity with a success toast, show a
 * send-failed toast, refresh unread counts, or update a profile's block state. RecentChatsFragment
 * queues kind 7 on ChatSession.executor after marking chats unread.
 */
package app.voice.chatroom;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import animation.AppUtils;

/**
 * Runnable whose target type depends on kind. Kind 0 takes an IntroAnimator, 1 an RmChatActivity,
 * 2 any Activity, 7 a RoomTabHelper, and any other kind an RmUserProfileActivity.
 */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final var introAnimator = (RmFirstTimeLoginActivity.IntroAnimator) target;
        // Any exception, such as a null view from findViewById, is dropped. Steps that already ran
        // stay in effect and the rest are skipped.
        try {
            View menu = introAnimator.activity.findViewById(R.id.bt_login_google);
            menu.startAnimation(AnimationUtils.loadAnimation(introAnimator.activity, android.R.anim.fade_in));
            menu.setVisibility(View.VISIBLE);
            ViewFlipper introImages = (ViewFlipper) introAnimator.activity.findViewById(R.id.iv_intro);
            introImages.startAnimation(AnimationUtils.loadAnimation(introAnimator.activity, android.R.anim.fade_in));
            introImages.setVisibility(View.VISIBLE);
            // After fading in, the flipper starts cycling its child images on its own.
            introImages.startFlipping();
        } catch (final Exception e) {
        }
            } break;
            case 1: {
                final var rmChatActivity = (RmChatActivity) target;
        final int defaultValue = RmChatActivity.defaultCode;
        rmChatActivity.onResult(3, null);
        AppUtils.showLongToastResOnUiThread(R.string.action_succeed, rmChatActivity);
            } break;
            case 2: {
                final Activity activity = (Activity) target;
                final int flags = RmChatActivity.ChatFragment.defaultCode;
        AppUtils.showShortToastResOnUiThread(R.string.send_failed, activity);
            } break;
            case 7: {
                RoomTabHelper.refreshUnread((RoomTabHelper) target);
            } break;
            default: {
                // Every kind other than 0, 1, 2 and 7 lands here, so any unexpected kind still
                // casts target to RmUserProfileActivity.
                RmUserProfileActivity.updateBlockState((RmUserProfileActivity) target);
            }
        }
    }

    public DelayedTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
