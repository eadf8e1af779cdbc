/*
 * Runs one of two follow-ups by kind, casting the three Object fields to suit each kind. Kind 0
 * ends a Google login: it returns RESULT_OK with data, finishes that activity, then opens
 * RmChatRoomListActivity from the callback's activity if a session token exists, or shows a toast
 * if not. Other kinds start cropping a File in MyProfileFragment.
 */
package app.voice.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import animation.AppUtils;

import app.net.AppConfig;
import app.provider.MyProfileFragment;

import com.velbetro.sayhi.ChatSession;

import java.io.File;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object activity;
    public final Object data;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final var googleLoginCallback = (GoogleLoginCallback) target;
                final Activity activity = (Activity) this.activity;
                final Intent intent = (Intent) data;
        // The result is set before finish() so it is delivered to the launching activity.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        var activity2 = googleLoginCallback.activity;
        if (TextUtils.isEmpty(AppConfig.sessionToken)) {
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, activity2);
        } else {
            try {
                var list = new Intent(activity2, RmChatRoomListActivity.class);
                // Session values travel under the keys chrl.dt to chrl.dt4, so the receiving
                // activity must read the same keys.
                list.putExtra("chrl.dt", ChatSession.host);
                list.putExtra("chrl.dt2", ChatSession.nickname);
                list.putExtra("chrl.dt3", ChatSession.imageUrl);
                list.putExtra("chrl.dt4", ChatSession.groupId);
                activity2.startActivity(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            } break;
            default: {
        final var profileF = (MyProfileFragment) target;
        // In this kind the activity field holds the File and data holds the FragmentActivity.
        MyProfileFragment.startCrop(profileF, (File) this.activity, (FragmentActivity) data);
            }
        }
    }

    public ResultRunnable(Object target, Object activity, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.activity = activity;
        this.data = data;
    }
}
